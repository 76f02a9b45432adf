/*
 * Spring Data JPA repository for Test entities keyed by Integer, plus a lookup by number that is
 * empty when no row matches.
 */
package com.drabevel.repository.phoenix;

import com.drabevel.model.phoenix.Test;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TestRepository extends JpaRepository<Test, Integer> {

    Optional<Test> findByNumber(String number);

}
