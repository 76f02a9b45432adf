package com.drabevel.model.phoenix;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A team, keyed by the number of its VersionOne "Team:" id.
 */
@Data
@Entity
@NoArgsConstructor
@AllArgsConstructor
public class Team {
  @Id
  private Integer id;

  private String name;
}
