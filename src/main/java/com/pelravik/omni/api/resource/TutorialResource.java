/*
 * Lists tutorials that share a tag taken from the URL, with no company scoping, by forwarding the
 * tag to TutorialService.
 */
package com.pelravik.omni.api.resource;

import com.pelravik.omni.api.exception.ApiException;
import com.pelravik.omni.api.model.entity.Tutorial;
import com.pelravik.omni.api.service.TutorialService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/tutoriais")
public class TutorialResource {

    @Autowired
    private TutorialService service;

    /**
     * Because the tag is a single path segment, a tag containing "/" cannot reach this handler.
     */
    @GetMapping("/{tag}")
    public List<Tutorial> listTutorialsByTag(@PathVariable String tag) throws ApiException {
        return service.listByTag(tag);
    }
}
