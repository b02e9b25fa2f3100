/*
 * Turns on @Scheduled processing and scans the scheduled package so that its components are
 * registered and their scheduled methods run.
 */
package com.pelravik.omni.api.config.security;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;

@Configuration
@EnableScheduling
@ComponentScan("com.pelravik.omni.api.scheduled")
public class ScheduledConfig {
}
