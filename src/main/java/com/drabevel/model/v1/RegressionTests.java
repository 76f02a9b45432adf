package com.drabevel.model.v1;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * Binds the Assets element of a RegressionTest query.
 */
@Data
@XmlRootElement(name = "Assets")
@XmlAccessorType(XmlAccessType.FIELD)
public class RegressionTests {
    @XmlElement(name = "Asset")
    private List<RegressionTest> list;
}
