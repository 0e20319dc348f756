package org.briviro;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * RobolectricTestRunner that also loads javax.microedition.* (the runtime in stubs/) in its sandbox. Robolectric
 * leaves every javax.* class to the parent class loader, where that code would see the plain android-all classes
 * instead of the sandbox's (no shadows, no natives, and a second copy of every class it names). Every test that
 * runs the game or the runtime needs it: @RunWith(MIDPTestRunner.class).
 */
public class MIDPTestRunner extends RobolectricTestRunner {
	public MIDPTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				return name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")
						|| super.shouldAcquire(name);
			}
		};
	}
}
