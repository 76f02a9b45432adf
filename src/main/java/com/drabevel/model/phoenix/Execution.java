package com.drabevel.model.phoenix;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import lombok.Data;

/**
 * One recorded run of a test.
 */
@Data
@Entity
public class Execution {
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  private Integer id;

  @Temporal(TemporalType.TIMESTAMP)
  private Date startTime;

  @Temporal(TemporalType.TIMESTAMP)
  private Date endTime;

  private String method;

  private String comment;

  @ManyToOne
  private Status status;

  @ManyToOne
  private Test test;

  @ManyToOne
  private Member changeActor;

  @ManyToOne
  private Team team;
}
