package com.pelravik.omni.api.config;

import com.pelravik.omni.api.domain.Domains;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.CorsRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class CorsConfig implements WebMvcConfigurer {

    /**
     * Applies to every path. Allowed methods and origins come only from the Domains constants, so
     * changing access means editing those.
     */
    @Override
    public void addCorsMappings(CorsRegistry registry) {

        //TODO DEFINIR AS ORIGENS
        registry
                // Todas as URLs, mas você pode mandar restringir apenas para o endpoints de login
                .addMapping("/**")
                .allowedMethods(Domains.CORS_ALLOWED_METHODS)
                .allowedOrigins(Domains.CORS_ALLOWED_ORIGINS);
    }
}
