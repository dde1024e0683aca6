/*
 * Compiles the classpath DRL rule files once into a shared KIE (Drools) container. Each call then
 * evaluates a DrlX509Certificate in its own new session, and the caller reads any result back from
 * that same object.
 */
package adis.spa.adrools;

import adis.alib.env.AdisEnv;

import java.util.ArrayList;
import java.util.List;

import org.kie.api.KieServices;
import org.kie.api.builder.KieBuilder;
import org.kie.api.builder.KieFileSystem;
import org.kie.api.builder.ReleaseId;
import org.kie.api.runtime.KieContainer;
import org.kie.api.runtime.KieSession;
import org.kie.internal.io.ResourceFactory;

public class KieContainerUtl {

    /**
     * Holder idiom: the container is built on the first call to
     * insertDrlX509Certificate_fireAllRules, once, with thread safety given by class
     * initialization. If building throws, that call and later ones fail with class-initialization
     * errors.
     */
    private static class InstanceHolder {

        private static final KieContainer instance;

        static {
            instance = KieContainerUtl.prepareKieContainer();
        }

    }

    private static KieContainer prepareKieContainer() {
        KieServices kieServices = KieServices.Factory.get();
        KieFileSystem kieFileSystem = kieServices.newKieFileSystem();
        List<String> ruleFiles = new ArrayList<>();
        ruleFiles.add("adis/spa/adrools/ikmpsv.drl");
        // Unless vratAdisEnv() returns AdisEnv.ostre, the second rule file is added as well. The
        // environment is read only when the container is built.
        if (AdisEnv.ostre != AdisEnv.vratAdisEnv()) {
            ruleFiles.add("adis/spa/adrools/ikmpsv.neostre.drl");
        }
        for (String rule : ruleFiles) {
            kieFileSystem.write(ResourceFactory.newClassPathResource(rule));
        }
        KieBuilder kieBuilder = kieServices.newKieBuilder(kieFileSystem);
        ReleaseId releaseId = kieBuilder.buildAll().getKieModule().getReleaseId();
        return kieServices.newKieContainer(releaseId);
    }

    public static void insertDrlX509Certificate_fireAllRules(DrlX509Certificate drlItxCert) {
        // Create a new ksession for processing the request
        KieSession kieSession = InstanceHolder.instance.newKieSession();
        // The finally block disposes the session even if insert or rule firing throws, so sessions
        // do not pile up on the shared container.
        try {
            kieSession.insert(drlItxCert);
            kieSession.fireAllRules();
        } finally {
            kieSession.dispose();
        }
    }


}
