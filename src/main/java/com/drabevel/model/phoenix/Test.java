package com.drabevel.model.phoenix;

import javax.persistence.Entity;
import javax.persistence.Id;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A regression test, keyed by the digits of its "RT-" number.
 */
@Data
@Entity
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Test {
  @Id
  private Integer id;

  private String number;
}
