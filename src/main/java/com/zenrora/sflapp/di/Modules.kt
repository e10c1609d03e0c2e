package com.zenrora.sflapp.di

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.android.androidActivityScope
import com.github.salomonbrys.kodein.bind
import com.github.salomonbrys.kodein.instance
import com.github.salomonbrys.kodein.scopedSingleton
import com.github.salomonbrys.kodein.singleton

/**
 * Dependency-Injection module for all "Service" objects
 */

internal val serviceObjectModule = Kodein.Module {

	// Unscoped ////////////////////////////////////////////////////////////////

	bind<Service1>() with singleton { Service1ServiceImpl() }
	// Each instance() is resolved by the constructor parameter's type, so every parameter type
	// needs exactly one binding. A missing binding or a dependency cycle throws only when the
	// service is first retrieved, not when this module loads. For the same reason, the order of
	// these lines does not matter.
	bind<Service2>() with singleton { Service2ServiceImpl(instance()) }
	// A singleton is built on first retrieval and then shared for the life of the Kodein container
	// that includes this module.
	bind<Service3>() with singleton { Service3ServiceImpl(instance(), instance()) }
	bind<Service4>() with singleton { Service4ServiceImpl(instance()) }
	bind<Service5>() with singleton { Service5ServiceImpl(instance(), instance()) }
	bind<Service6>() with singleton { Service6ServiceImpl(instance(), instance(), instance(), instance()) }
	bind<Service7>() with singleton { Service7ServiceImpl(instance(), instance()) }
	bind<Service8>() with singleton { Service8ServiceImpl(instance()) }
	bind<Service9>() with singleton { Service9ServiceImpl(instance()) }
	bind<Service10>() with singleton { Service10ServiceImpl(instance(), instance(), instance(), instance(), instance()) }
	bind<Service11>() with singleton { Service11ServiceImpl(instance()) }
	bind<Service12>() with singleton { Service12ServiceImpl(instance()) }
	bind<Service13>() with singleton { Service13ServiceImpl(instance(), instance(), instance()) }
	bind<Service14>() with singleton { Service14ServiceImpl(instance(), instance(), instance(), instance(), instance()) }
	bind<Service15>() with singleton { Service15ServiceImpl(instance(), instance(), instance(), instance()) }
	bind<Service16>() with singleton { Service16ServiceImpl(instance(), instance(), instance(), instance()) }
	// Binding a type that is already bound in this container fails when the container is built,
	// unless overriding is allowed.
	bind<Service17>() with singleton { Service17ServiceImpl(instance(), instance(), instance()) }

	// Activity-scoped /////////////////////////////////////////////////////////

	bind<Service18>() with scopedSingleton(androidActivityScope) { Service18ServiceImpl(instance(), instance()) }
	// Kodein keeps one instance of each of these per Activity, so retrieving them needs an
	// Activity as the scope context. An unscoped singleton above must not take one of these, or it
	// would hold the first Activity's instance for as long as the container lives.
	bind<Service19>() with scopedSingleton(androidActivityScope) { Service19ServiceImpl(instance(), instance()) }
	bind<Service20>() with scopedSingleton(androidActivityScope) { Service20ServiceImpl(instance(), instance(), instance(), instance()) }
	bind<Service21>() with scopedSingleton(androidActivityScope) { Service21ServiceImpl(instance(), instance(), instance(), instance(), instance()) }
	bind<Service22>() with scopedSingleton(androidActivityScope) { Service22ServiceImpl(instance(), instance(), instance(), instance(), instance(), instance()) }
	bind<Service23>() with scopedSingleton(androidActivityScope) { Service23ServiceImpl() }
	bind<Service24>() with scopedSingleton(androidActivityScope) { Service24ServiceImpl(instance(), instance(), instance()) }
	bind<Service25>() with scopedSingleton(androidActivityScope) { Service25ServiceImpl(instance(), instance(), instance(), instance(), instance()) }
	bind<Service26>() with scopedSingleton(androidActivityScope) { Service26ServiceImpl(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
	bind<Service27>() with scopedSingleton(androidActivityScope) { Service27ServiceImpl(instance(), instance(), instance(), instance(), instance(), instance()) }
	bind<Service28>() with scopedSingleton(androidActivityScope) { Service28ServiceImpl() }
	bind<Service29>() with scopedSingleton(androidActivityScope) { Service29ServiceImpl(instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance(), instance()) }
	bind<Service30>() with scopedSingleton(androidActivityScope) { Service30ServiceImpl(instance(), instance(), instance(), instance()) }
	bind<Service31>() with scopedSingleton(androidActivityScope) { Service31ServiceImpl(instance(), instance()) }
	bind<Service32>() with scopedSingleton(androidActivityScope) { Service32ServiceImpl(instance(), instance(), instance(), instance()) }
	bind<Service33>() with scopedSingleton(androidActivityScope) { Service33ServiceImpl(instance(), instance()) }
	bind<Service34>() with scopedSingleton(androidActivityScope) { Service34ServiceImpl(instance(), instance(), instance(), instance(), instance()) }
	bind<Service35>() with scopedSingleton(androidActivityScope) { Service35ServiceImpl(instance()) }
	bind<Service36>() with scopedSingleton(androidActivityScope) { Service36ServiceImpl(instance(), instance(), instance(), instance()) }
	bind<Service37>() with scopedSingleton(androidActivityScope) { Service37ServiceImpl() }
}
