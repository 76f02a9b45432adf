/*
 * Spring Data JPA repository for Member entities, keyed by an Integer id.
 */
package com.drabevel.repository.phoenix;

import com.drabevel.model.phoenix.Member;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MemberRepository extends JpaRepository<Member, Integer> {

}
