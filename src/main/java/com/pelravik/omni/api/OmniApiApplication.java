/*
 * Starts the Spring Boot application, which scans this package and below for components and
 * auto-configuration.
 */
package com.pelravik.omni.api;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class OmniApiApplication {

	public static void main(String[] args) {
		SpringApplication.run(OmniApiApplication.class, args);
	}
}
