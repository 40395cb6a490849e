/*
 * Checks that ApkUpdateProcessorFactory builds processors by class. Once a substitute is
 * registered for a base class, getProcessor returns an instance of the substitute, and on the next
 * call it returns that same instance. A class it cannot instantiate makes it throw.
 */
package com.taobao.update.apk.processor;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.framework.Processor;

import org.junit.Test;

public class ApkUpdateProcessorFactoryTest {

    public static class BaseStep implements Processor<ApkUpdateContext> {
    }

    public static class SpecialStep extends BaseStep {
    }

    @Test
    public void aRegisteredSpecialProcessorReplacesTheBaseAndIsCached() {
        ApkUpdateProcessorFactory.registerSpecialProcessor(BaseStep.class, SpecialStep.class);
        Processor<ApkUpdateContext> first = ApkUpdateProcessorFactory.getProcessor(BaseStep.class);
        assertTrue(first instanceof SpecialStep);
        assertSame(first, ApkUpdateProcessorFactory.getProcessor(BaseStep.class));
    }

    @Test(expected = RuntimeException.class)
    public void aProcessorWithoutAPublicNoArgConstructorFails() {
        // Processor is an interface, so it has no constructor to call.
        ApkUpdateProcessorFactory.getProcessor(Processor.class);
    }
}
