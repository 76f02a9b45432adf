package com.drabevel.model.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

import org.eclipse.persistence.oxm.annotations.XmlPath;

/**
 * Binds a RegressionTest Asset element: its id attribute, its Team relation and name, and its
 * Category relation.
 */
@Data
@XmlRootElement(name = "Asset")
@XmlAccessorType(XmlAccessType.FIELD)
public class RegressionTest {
    @XmlAttribute(name = "id")
    private String id;

    @XmlPath("Relation[@name='Team']/Asset/@idref")
    private String teamId;

    @XmlPath("Attribute[@name='Team.Name']/text()")
    private String teamName;

    @XmlPath("Relation[@name='Category']/Asset/@idref")
    private String category;
}
