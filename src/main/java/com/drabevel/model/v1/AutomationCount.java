/*
 * Maps an XML Asset element's Attribute text to a Long, so <Asset><Attribute>7</Attribute></Asset>
 * yields number 7.
 */
package com.drabevel.model.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Builder;
import lombok.Data;

import org.eclipse.persistence.oxm.annotations.XmlPath;

@Data
@XmlRootElement(name = "Asset")
@XmlAccessorType(XmlAccessType.FIELD)
@Builder
public class AutomationCount {
    @XmlPath("Attribute/text()")
    private Long number;

    public AutomationCount() {

    }

    /**
     * Lombok's builder calls this all-arguments constructor, and the empty one lets JAXB create
     * instances.
     */
    public AutomationCount(final Long number) {
        this.number = number;
    }
}
