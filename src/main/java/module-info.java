/**
 * Declares the webapp module. It reads Spring WebFlux, Reactor, Jackson, the chassis APIs and the
 * project's application, ESIA security and i18n modules. It exports no packages. Instead it opens
 * its internal packages so that the frameworks can reach them by reflection at run time.
 */
module com.e1c.g5rt.usermanager.webapp {
    requires org.slf4j;

    requires com.google.common;

    // Jackson's JDK 8 datatype module adds support for types such as Optional during JSON
    // conversion.
    requires com.fasterxml.jackson.datatype.jdk8;
    requires com.fasterxml.jackson.core;
    requires com.fasterxml.jackson.databind;
    requires com.fasterxml.jackson.annotation;

    requires reactor.core;

    requires spring.beans;
    requires spring.context;
    requires spring.core;
    requires spring.web;
    requires spring.webflux;
    requires org.reactivestreams;
    requires spring.boot.autoconfigure;
    requires spring.boot;

    requires com.e1c.annotations;
    requires com.e1c.g5i18n;
    requires com.e1c.g5rt.bytes;
    requires com.e1c.g5rt.utils.common;

    requires com.e1c.chassis.app.instance.api;
    requires com.e1c.chassis.app.lifecycle.api;
    requires com.e1c.chassis.app.security.auth.api;

    requires com.e1c.g5rt.usermanager.instance.lifecycle;
    requires com.e1c.g5rt.usermanager.webflux.support;
    requires com.e1c.g5rt.usermanager.app.api;
    requires com.e1c.g5rt.usermanager.espi;
    requires com.e1c.g5rt.usermanager.esia.security;

    // opens grants deep reflective access at run time only. Spring needs it to instantiate and
    // inject these beans, and com.e1c.g5i18n needs it for interfaces such as IMessageList.
    // Dropping a module from a list makes that module's reflective access fail at run time.
    opens com.e1c.g5rt.usermanager.webapp.internal.webapp to spring.context, spring.beans, spring.core, spring.web,
            spring.webflux, com.e1c.chassis.app.lifecycle, com.e1c.g5i18n;
    opens com.e1c.g5rt.usermanager.webapp.internal.controllers to spring.context, spring.beans, spring.core,
            com.fasterxml.jackson.databind, spring.webflux, com.e1c.g5i18n;
    opens com.e1c.g5rt.usermanager.webapp.internal.controllers.v2 to spring.context, spring.beans, spring.core,
            com.fasterxml.jackson.databind, spring.webflux, com.e1c.g5i18n;
    // The DTO packages are opened to jackson.databind so that request and response bodies can be
    // read and written through reflection on DTO members.
    opens com.e1c.g5rt.usermanager.webapp.internal.dto to com.e1c.g5i18n, com.fasterxml.jackson.databind,
            spring.beans, spring.context, spring.core, spring.webflux;
    opens com.e1c.g5rt.usermanager.webapp.internal.dto.v2 to com.e1c.g5i18n, com.fasterxml.jackson.databind,
            spring.beans, spring.context, spring.core, spring.webflux;
}
