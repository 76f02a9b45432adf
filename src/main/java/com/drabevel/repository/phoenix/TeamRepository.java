/*
 * Spring Data JPA repository for Team rows; TeamService looks them up and saves them by Integer
 * id.
 */
package com.drabevel.repository.phoenix;

import com.drabevel.model.phoenix.Team;

import org.springframework.data.jpa.repository.JpaRepository;

public interface TeamRepository extends JpaRepository<Team, Integer> {

}
