/*
 * Serializes to an Asset element that carries its id as an attribute and holds a Relation named
 * Category, with the action in that Relation's act attribute and the category in a nested Asset's
 * idref.
 */
package com.drabevel.model.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Builder;
import lombok.Data;

import org.eclipse.persistence.oxm.annotations.XmlPath;

@Data
@XmlRootElement(name = "Asset")
@XmlAccessorType(XmlAccessType.FIELD)
@Builder
public class RegressionTestUpdateCategoryMessage {
    @XmlAttribute(name = "id")
    private String regressionTestId;

    /**
     * With id T1, category C2 and action A, the output is <Asset id="T1"><Relation name="Category"
     * act="A"><Asset idref="C2"/></Relation></Asset>.
     */
    @XmlPath("Relation[@name='Category']/Asset/@idref")
    private String category;

    @XmlPath("Relation[@name='Category']/@act")
    private String action;

    public RegressionTestUpdateCategoryMessage() {

    }

    public RegressionTestUpdateCategoryMessage(final String regressionTestId, final String category, final String action) {
        this.regressionTestId = regressionTestId;
        this.category = category;
        this.action = action;
    }
}
