// Runs inside Maven (gmavenplus, generate-sources): turns the AAR dependencies into class folders and resource
// folders, jetifies the pre-AndroidX ones, un-shades the kotlin-android-extensions compiler plugin, runs aapt for R
// and resources.ap_, and adds the stand-ins in stubs/ as a source root.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor
import groovy.xml.XmlSlurper
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

def base = project.basedir
def target = new File(project.build.directory)
def props = project.properties + session.userProperties  // -D on the command line wins
def aarDir = new File(target, 'aar')
def classesDir = new File(project.build.outputDirectory)
def testClassesDir = new File(project.build.testOutputDirectory)
[aarDir, classesDir, testClassesDir].each { it.mkdirs() }
def jetifyNames = (props['android.jetify'] ?: '').split(/[,\s]+/).findAll { it } as Set

def unzip = { File zip, File dest, Closure<Boolean> accept ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { ZipEntry e ->
            if (e.directory || !accept(e.name)) return
            def out = new File(dest, e.name)
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { out.bytes = it.bytes }
        }
    }
}
def keepClassEntry = { String n ->
    if (n.endsWith('module-info.class')) return false
    if (n.startsWith('META-INF/')) return n.endsWith('.kotlin_module') || n.startsWith('META-INF/services/')
    true
}
def needsJetifier = { File jar ->
    new ZipFile(jar).withCloseable { zf ->
        zf.entries().any { e -> e.name.endsWith('.class') && new String(zf.getInputStream(e).bytes, 'ISO-8859-1').contains('android/support/') }
    }
}

def resDirs = []
def extraPackages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def key = "${a.groupId}-${a.artifactId}"
    def dir = new File(aarDir, key)
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        unzip(a.file, dir) { true }
        stamp.text = a.version
    }
    def dest = a.scope == 'test' ? testClassesDir : classesDir
    def jars = []
    def classesJar = new File(dir, 'classes.jar')
    if (classesJar.exists()) {
        def name = "${a.groupId}:${a.artifactId}".toString()
        def auto = !a.groupId.startsWith('androidx.') && a.groupId != 'com.google.android.material'
        if (name in jetifyNames || (auto && needsJetifier(classesJar))) {
            def jetified = new File(dir, 'classes-jetified.jar')
            if (!jetified.exists()) {
                log.info("jetifying ${name}")
                def companion = Processor.getField('Companion').get(null)
                companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, (String) null)
                        .transform2([new FileMapping(classesJar, jetified)] as Set, true, false)
            }
            classesJar = jetified
        }
        jars << classesJar
    }
    def libs = new File(dir, 'libs')
    if (libs.directory) libs.listFiles().findAll { it.name.endsWith('.jar') }.each { jars << it }
    jars.each { unzip(it, dest, keepClassEntry) }

    def res = new File(dir, 'res')
    if (res.directory && a.scope != 'test') {
        res.eachDirMatch(~/values.*/) { vd ->
            vd.eachFileMatch(~/.*\.xml/) { f ->
                def t = f.getText('UTF-8')
                def fixed = t.replaceAll(/<id\s+name=/, '<item type="id" name=')
                if (fixed != t) f.setText(fixed, 'UTF-8')
            }
        }
        resDirs << res
    }
    def manifest = new File(dir, 'AndroidManifest.xml')
    if (manifest.exists() && a.scope != 'test') {
        def pkg = new XmlSlurper().parse(manifest).@package.toString()
        if (pkg && pkg != props['android.package'] && !(pkg in extraPackages)) extraPackages << pkg
    }
}

// The published compiler plugin is built for the shaded kotlin-compiler-embeddable; kotlin-maven-plugin runs the
// plain kotlin-compiler, so the plugin's references to org/jetbrains/kotlin/com/intellij are mapped back.
def shaded = new File(target, 'kotlin-plugins-embeddable/kotlin-android-extensions.jar')
def unshaded = new File(target, 'kotlin-plugins/kotlin-android-extensions.jar')
if (!unshaded.exists() || unshaded.lastModified() < shaded.lastModified()) {
    unshaded.parentFile.mkdirs()
    def prefix = 'org/jetbrains/kotlin/com/intellij/'
    def remapper = new Remapper() {
        @Override String map(String name) { name.startsWith(prefix) ? name.substring('org/jetbrains/kotlin/'.length()) : name }
        @Override Object mapValue(Object v) {
            if (v instanceof String) {
                def s = (String) v
                if (s.startsWith(prefix)) return map(s)
                if (s.startsWith('org.jetbrains.kotlin.com.intellij.')) return s.substring('org.jetbrains.kotlin.'.length())
                return s
            }
            super.mapValue(v)
        }
    }
    new ZipFile(shaded).withCloseable { zf ->
        new ZipOutputStream(new FileOutputStream(unshaded)).withCloseable { zos ->
            zf.entries().each { ZipEntry e ->
                if (e.directory) return
                def bytes = zf.getInputStream(e).bytes
                if (e.name.endsWith('.class')) {
                    def cw = new ClassWriter(0)
                    new ClassReader(bytes).accept(new ClassRemapper(cw, remapper), 0)
                    bytes = cw.toByteArray()
                }
                zos.putNextEntry(new ZipEntry(e.name))
                zos.write(bytes)
                zos.closeEntry()
            }
        }
    }
}

// Source roots: the first commit's files and the stand-ins in stubs/.
def stubs = new File(base, 'stubs')
if (stubs.directory) project.addCompileSourceRoot(stubs.path)

// aapt: R for the app and every library package, and the resources.ap_ that Robolectric reads.
def gen = new File(target, 'generated-sources/aapt')
gen.deleteDir()
gen.mkdirs()
def cmd = [props['android.aapt'] ?: 'aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', props['android.framework.res'] ?: '/usr/share/android-framework-res/framework-res.apk',
           '-J', gen.path, '-F', new File(target, 'resources.ap_').path]
def appRes = new File(base, 'src/main/res')
if (appRes.directory) cmd += ['-S', appRes.path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.directory) cmd += ['-A', assets.path]
if (extraPackages) cmd += ['--extra-packages', extraPackages.join(':')]
def proc = cmd.execute()
def err = new StringBuilder()
proc.consumeProcessOutput(new StringBuilder(), err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n${err}")
project.addCompileSourceRoot(gen.path)
