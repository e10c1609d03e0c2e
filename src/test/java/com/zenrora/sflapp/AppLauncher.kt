package com.zenrora.sflapp

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command: runs the app under Robolectric as Android runs it, with the stand-in servers, and prints each
 * screen. The argument holds steps, separated by ';': `tap:<text>` taps what shows that text, `back` presses Back, `restart` starts the
 * app again from its launcher; `data:<folder>` hands the backend another data folder.
 */
object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("sfl.steps", args.joinToString(";"))
        val result = JUnitCore.runClasses(Run::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    class Run {
        @Test
        fun run() {
            val steps = System.getProperty("sfl.steps").split(';').filter { it.isNotBlank() }
            val data = steps.firstOrNull { it.startsWith("data:") }?.removePrefix("data:") ?: "stubs/server/data"
            AppDriver.Servers(File(data)).use {
                val app = AppDriver().launch()
                println(app.screen())
                for (step in steps.filterNot { it.startsWith("data:") }) {
                    println("\n> $step")
                    when {
                        step == "back" -> app.back()
                        step == "restart" -> app.launch()
                        step.startsWith("tap:") -> app.tap(step.removePrefix("tap:"))
                    }
                    println(app.screen())
                }
            }
        }
    }
}
