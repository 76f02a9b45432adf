package com.drabevel.model.phoenix;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An execution status, keyed by its status code.
 */
@Data
@Entity
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Status {
  @Id
  private Integer id;

  private String description;
}
