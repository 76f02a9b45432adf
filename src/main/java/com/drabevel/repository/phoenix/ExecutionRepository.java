/*
 * Spring Data JPA repository giving CRUD and paging access to Execution rows keyed by Integer.
 */
package com.drabevel.repository.phoenix;

import com.drabevel.model.phoenix.Execution;

import org.springframework.data.jpa.repository.JpaRepository;

public interface ExecutionRepository extends JpaRepository<Execution, Integer> {

}
