/*
 * Spring Data JPA repository for Status entities, keyed by an Integer id.
 */
package com.drabevel.repository.phoenix;

import com.drabevel.model.phoenix.Status;

import org.springframework.data.jpa.repository.JpaRepository;

public interface StatusRepository extends JpaRepository<Status, Integer> {

}
