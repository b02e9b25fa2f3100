/*
 * Runs an OAuth2 authorization server that issues JWT access and refresh tokens to one in-memory
 * client through the password and refresh_token grants. Tokens are signed with the key read from
 * security.jwt.signing-key. The endpoints and tokenStore use the single converter bean, so issuing
 * and reading tokens go through the same key. The authentication manager and password encoder are
 * beans supplied by SecurityConfig.
 */
package com.pelravik.omni.api.config.security;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurerAdapter;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.JwtTokenStore;

@Configuration
@EnableAuthorizationServer
public class AuthorizationServerConfiguration extends AuthorizationServerConfigurerAdapter {

    @Autowired
    private AuthenticationManager authenticationManager;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Autowired
    private UserDetailsService userDetailsService;

    @Value("${security.jwt.signing-key}")
    private String jwtSigningKey;

    @Override
    public void configure(ClientDetailsServiceConfigurer clients) throws Exception {

        // The client secret is hashed with the injected PasswordEncoder because the client's
        // credentials are checked through that encoder. Access tokens last 15*24*60*60 = 1,296,000
        // s (15 days), and refresh tokens last 2,592,000 s (30 days).
        clients.inMemory()
                .withClient("pelravik-client")
                .secret(passwordEncoder.encode("<CLIENT_SECRET>"))
                .scopes("read", "write")
                .authorizedGrantTypes("password", "refresh_token")
                .accessTokenValiditySeconds(15 * 24 * 60 * 60)
                .refreshTokenValiditySeconds(30 * 24 * 60 * 60);
    }


    /**
     * With reuseRefreshTokens(false), every refresh returns a new refresh token. The
     * authentication manager is required for the password grant, the user details service for the
     * refresh_token grant, which loads the user again.
     */
    @Override
    public void configure(AuthorizationServerEndpointsConfigurer endpoints) throws Exception {
        endpoints.tokenStore(tokenStore())
                .accessTokenConverter(accessTokenConverter())
                .reuseRefreshTokens(false)
                .userDetailsService(userDetailsService)
                .authenticationManager(authenticationManager);

    }


    @Bean
    public JwtAccessTokenConverter accessTokenConverter() {
        JwtAccessTokenConverter tokenConverter = new JwtAccessTokenConverter();
        // A plain string key makes the converter sign and verify with HMAC, so any service that
        // checks these tokens needs the same value.
        tokenConverter.setSigningKey(jwtSigningKey); // Chave de assinatura
        return tokenConverter;
    }


    @Bean
    public TokenStore tokenStore() {
        // Calling accessTokenConverter() here returns the container's singleton because
        // @Configuration methods are proxied. A JWT store keeps no tokens server-side; it reads
        // them back by decoding them and verifying the signature.
        return new JwtTokenStore(accessTokenConverter());
    }
}
