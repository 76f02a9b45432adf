/*
 * Reads the latest release of an application's distribution group through a named RestTemplate and
 * maps the reply to an AppCenterApplication.
 */
package com.drabevel.repository.appcenter;

import com.drabevel.model.appcenter.AppCenterApplication;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

@Service
public class ApplicationManager {
    private RestTemplate template;

    @Inject
    public ApplicationManager(@Named("appCenterRestTemplate") RestTemplate template) {
        this.template = template;
    }

    public AppCenterApplication fetch(String secret, String groupId) {
        // The path is relative, so the template must carry the base address; secret and groupId
        // fill the placeholders in that order.
        return template.getForObject("/apps/{secret}/distribution_groups/{groupId}/releases/latest", AppCenterApplication.class, secret, groupId);
    }
}
