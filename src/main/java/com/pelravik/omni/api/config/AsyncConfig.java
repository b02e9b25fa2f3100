/*
 * Defines four named thread pools for Spring's @Async support; each bean method builds, sizes and
 * initializes its own pool and returns it as a plain Executor. The bean name is how a caller picks
 * one pool over another, and the pools share only the ASYNC_TIMEOUT setting.
 */
package com.pelravik.omni.api.config;

import java.util.concurrent.Executor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
@EnableAsync
public class AsyncConfig {
	
    /**
     * Seconds a pool waits for running tasks when the context shuts down; the same value is used
     * as the keep-alive.
     */
    public static final int ASYNC_TIMEOUT = 3;
	
	@Bean(name="notifyCustomerScrapExecutor")
    Executor getCustomerScrapAsyncExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setAwaitTerminationSeconds(ASYNC_TIMEOUT);
        executor.setKeepAliveSeconds( ASYNC_TIMEOUT );
        // Core size equal to max size fixes the pool at 20 threads. No queue capacity is set, so
        // further tasks wait in the executor's default queue, whose capacity is Integer.MAX_VALUE.
        executor.setCorePoolSize( 20 );
        executor.setMaxPoolSize( 20 );
        executor.initialize();
        return executor;
    }
	
	@Bean(name="orderExecutor")
    Executor orderExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setCorePoolSize(2);
        executor.setMaxPoolSize(2);
        // At most 2 orders run at once and 100 more may wait. With both threads busy and 100 tasks
        // queued, the 103rd submission is rejected.
        executor.setQueueCapacity(100);
        executor.setThreadNamePrefix("OrderThread-");
        executor.initialize();
        return executor;
    }
	
	@Bean(name="notifyOrderExecutor")
    Executor getNotifyOrderUpdateAsyncExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setAwaitTerminationSeconds(ASYNC_TIMEOUT);
        executor.setKeepAliveSeconds( ASYNC_TIMEOUT );
        executor.setCorePoolSize( 100 );
        executor.setMaxPoolSize( 100 );
        executor.initialize();
        return executor;
    }
	
	@Bean(name="messengerExecutor")
    Executor messengerExecutor() {
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        executor.setAwaitTerminationSeconds(ASYNC_TIMEOUT);
        executor.setKeepAliveSeconds( ASYNC_TIMEOUT );
        executor.setCorePoolSize(100);
        executor.setMaxPoolSize(100);
        executor.initialize();
        return executor;
    }

}
