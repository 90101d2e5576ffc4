/*
 * Starts the Spring Boot application with component scanning over all com.e1c packages. When the
 * class loads, before main runs, it points the JAAS login configuration at the bundled jaas.conf
 * unless one is already set.
 */
package com.e1c.g5rt.usermanager.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

import reactor.core.scheduler.Scheduler;
import reactor.core.scheduler.Schedulers;

/**
 * Запуск менеджера пользователей.
 */
@SpringBootApplication(scanBasePackages = "com.e1c")
public class UserManagerApplication {

    private static final String JAAS_CONFIG_PROPERTY = "java.security.auth.login.config";

    static {
        // Без заданной конфигурации JAAS используется поставляемая с программой.
        if (System.getProperty(JAAS_CONFIG_PROPERTY) == null) {
            System.setProperty(JAAS_CONFIG_PROPERTY,
                    UserManagerApplication.class.getResource("/jaas.conf").toExternalForm());
        }
    }

    /**
     * @return планировщик блокирующих операций контроллеров.
     */
    @Bean
    public Scheduler scheduler() {
        // boundedElastic returns Reactor's shared instance, so this bean is the same pool used
        // elsewhere in the process.
        return Schedulers.boundedElastic();
    }

    public static void main(String[] args) {
        SpringApplication.run(UserManagerApplication.class, args);
    }
}
