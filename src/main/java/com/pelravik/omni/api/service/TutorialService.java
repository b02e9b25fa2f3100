/*
 * Spring service that returns the tutorials matching a given tag, passing the call straight to the
 * repository with no validation or paging.
 */
package com.pelravik.omni.api.service;

import com.pelravik.omni.api.model.entity.Tutorial;
import com.pelravik.omni.api.repository.TutorialRepository;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TutorialService {

	@Autowired
	private TutorialRepository repository;
	
	public List<Tutorial> listByTag(String tag) {
		return repository.findByTag(tag);
	}

}
