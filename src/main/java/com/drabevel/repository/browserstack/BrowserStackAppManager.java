/*
 * Uploads mobile application builds to BrowserStack, either from a given source or from a
 * configured application's latest App Center release. prepare reads the bundled applications.json
 * list and picks the entry with the requested id. It then fetches that entry's latest release and
 * posts the release's download URL for upload. The returned url is stored on the entry as its
 * hashed id. Read and serialization failures are logged and give an empty Optional.
 */
package com.drabevel.repository.browserstack;

import com.drabevel.model.appcenter.AppCenterApplication;
import com.drabevel.model.appium.AppiumApplication;
import com.drabevel.model.browserstack.ApplicationInfo;
import com.drabevel.model.browserstack.ApplicationSource;
import com.drabevel.repository.appcenter.ApplicationManager;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.io.Resources;

import java.io.IOException;
import java.util.Base64;
import java.util.List;
import java.util.Optional;

import javax.inject.Named;

import org.apache.commons.codec.Charsets;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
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
public class BrowserStackAppManager {
    private RestTemplate template;
    private ObjectMapper mapper;
    private String username;
    private String password;
    private ApplicationManager appcenter;
    private Logger logger = LogManager.getLogger();

    @Autowired
    public BrowserStackAppManager(@Named("browserstackRestTemplate") RestTemplate template,
                                  @Value("${BROWSERSTACK_USER}") String username,
                                  @Value("${BROWSERSTACK_KEY}") String password,
                                  ObjectMapper mapper,
                                  ApplicationManager appcenter) {
        this.template = template;
        this.username = username;
        this.password = password;
        this.mapper = mapper;
        this.appcenter = appcenter;
    }

    /**
     * The source is sent as JSON in one form field named data, with Basic credentials built as for
     * session updates; the JSON reply becomes an ApplicationInfo.
     */
    public ApplicationInfo upload(ApplicationSource source) throws JsonProcessingException {
        String authStr = String.format("%s:%s", username, password);
        String base64Creds = Base64.getEncoder().encodeToString(authStr.getBytes());
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        headers.add("Authorization", "Basic " + base64Creds);
        MultiValueMap<String, String> map = new LinkedMultiValueMap<>();
        map.add("data", mapper.writeValueAsString(source));
        HttpEntity<MultiValueMap<String, String>> request = new HttpEntity<>(map, headers);
        return template.postForObject("/app-automate/upload", request, ApplicationInfo.class);
    }

    public Optional<AppiumApplication> prepare(String id) {
        List<AppiumApplication> applications;
        try {
            // The list is reread from the classpath and parsed into typed entries on every call; a
            // read error or malformed JSON gives an empty result here.
            applications = mapper.readValue(Resources.toString(Resources.getResource("applications.json"), Charsets.UTF_8),
                    mapper.getTypeFactory().constructCollectionType(List.class, AppiumApplication.class));
        } catch (IOException e) {
            logger.error(e);
            return Optional.empty();
        }

        // An unknown id throws IllegalStateException instead of returning empty, unlike the read
        // and upload failures.
        AppiumApplication application = applications.stream().filter((app) -> app.getId().equals(id)).findAny().orElseThrow(IllegalStateException::new);
        try {
            // The hashed id is set only after a successful upload, so a returned entry always
            // carries it.
            application.setHashedId(upload(application).getUrl());
        } catch (JsonProcessingException e) {
            logger.error(e);
            return Optional.empty();
        }
        return Optional.of(application);
    }

    private ApplicationInfo upload(AppiumApplication application) throws JsonProcessingException {
        // This overload takes the entry's secret and group id, looks up the latest release, and
        // passes that release's download URL to the public upload.
        AppCenterApplication release = appcenter.fetch(application.getSecret(), application.getGroupId());
        ApplicationSource source = ApplicationSource.builder().url(release.getDownloadUrl()).build();
        return this.upload(source);
    }
}
