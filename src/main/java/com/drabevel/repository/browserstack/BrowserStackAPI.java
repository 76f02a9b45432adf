/*
 * Marks a BrowserStack test session as failed by sending a form-encoded PUT through the named
 * shared RestTemplate. The request carries Basic credentials built from two injected properties,
 * and the template's configuration supplies the base address.
 */
package com.drabevel.repository.browserstack;

import java.util.Base64;

import javax.inject.Named;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class BrowserStackAPI {
    private RestTemplate template;
    private String username;
    private String password;

    @Autowired
    public BrowserStackAPI(@Named("browserstackRestTemplate") RestTemplate template,
                           @Value("${BROWSERSTACK_USER}") String username,
                           @Value("${BROWSERSTACK_KEY}") String password) {
        this.template = template;
        this.username = username;
        this.password = password;
    }

    /**
     * Credentials are sent as Base64 of user:password, so user u and key k become the header
     * "Basic dTpr".
     */
    public void markFail(String sessionId, boolean isAppAutomate, String reason) {
        String authStr = String.format("%s:%s", username, password);
        String base64Creds = Base64.getEncoder().encodeToString(authStr.getBytes());
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        headers.add("Authorization", "Basic " + base64Creds);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        // Status is fixed to failed, so this method can only mark failures; the reason travels as
        // a second form pair.
        map.add("status", "failed");
        map.add("reason", reason);
        // The flag picks the path segment: true targets app-automate sessions and false targets
        // automate ones, so session abc with the flag set goes to /app-automate/sessions/abc.json.
        template.put("/{context}/sessions/{sessionId}.json", new HttpEntity<>(map, headers), isAppAutomate ? "app-automate" : "automate", sessionId);
    }
}
