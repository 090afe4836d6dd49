// Build step for the Android parts that Maven has no plugin for, run by gmavenplus in `initialize`:
// unpacks each AAR, puts its classes.jar on the class paths, links the app's and the AARs'
// resources with Debian's aapt, and makes the stand-in server's throw-away TLS certificate.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def base = project.basedir
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true

def run = { List cmd ->
    def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    def text = p.inputStream.text
    if (p.waitFor() != 0) throw new IllegalStateException("${cmd[0]} failed:\n${text}")
}

// aapt v1 rejects three constructs of aapt2's day in the AARs' resources.
def patch = { File res ->
    res.eachFileRecurse { f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.getText('UTF-8')
        def fixed = text
        if (f.parentFile.name.startsWith('values')) {
            fixed = fixed.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                    .replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
                    .replaceAll(/<attr name="(android:[^"]+)" format="[^"]*"/, '<attr name="$1"')
        } else {
            fixed = fixed.replaceAll(/"@id\//, '"@+id/')
        }
        if (fixed != text) f.write(fixed, 'UTF-8')
    }
}

def resDirs = [new File(base, 'src/main/res')]
def packages = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.version}")
    if (!dir.exists()) {
        def zip = new ZipFile(a.file)
        zip.entries().findAll { !it.directory }.each { e ->
            def out = new File(dir, e.name)
            out.parentFile.mkdirs()
            out.bytes = zip.getInputStream(e).bytes
        }
        zip.close()
        if (new File(dir, 'res').exists()) patch(new File(dir, 'res'))
    }
    def classes = new File(dir, 'classes.jar')
    a.file = classes
    a.artifactHandler = jarHandler
    def res = new File(dir, 'res')
    if (res.exists() && res.list().length > 0) resDirs << res
    def pkg = new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    // androidx.fragment.R stands in the app's own source.
    if (pkg != 'androidx.fragment' && !packages.contains(pkg)) packages << pkg
}

def gen = new File(target, 'generated-sources/r')
gen.deleteDir()
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '-M', new File(base, 'src/main/AndroidManifest.xml'), '-I', project.properties['framework.res'],
           '-J', gen, '-F', apk]
resDirs.each { cmd << '-S' << it }
cmd << '--extra-packages' << packages.join(':')
run(cmd)
// The app's own R.java stands in its source with pinned numbers.
new File(gen, 'com/jaldator/app/R.java').delete()
project.addCompileSourceRoot(gen.path)

def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_resource_apk=${apk.path}\n" +
        "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_custom_package=com.jaldator.app\n"

// A throw-away certificate for the stand-in server's host names, trusted by the test JVM alone.
def keystore = new File(project.properties['stub.keystore'])
def truststore = new File(project.properties['stub.truststore'])
if (!truststore.exists()) {
    keystore.parentFile.mkdirs()
    def pass = project.properties['stub.password']
    def cert = new File(keystore.parentFile, 'server.cer')
    def names = ['www', 'bookapi', 'read', 'search', 'static'].collect { "dns:${it}.zongheng.com" } + ['dns:app.example', 'dns:localhost']
    run(['keytool', '-genkeypair', '-alias', 'stub', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
         '-dname', 'CN=localhost', '-ext', 'SAN=' + names.join(','), '-storetype', 'PKCS12',
         '-keystore', keystore, '-storepass', pass, '-keypass', pass])
    run(['keytool', '-exportcert', '-alias', 'stub', '-keystore', keystore, '-storepass', pass, '-file', cert])
    run(['keytool', '-importcert', '-noprompt', '-alias', 'stub', '-file', cert, '-storetype', 'PKCS12',
         '-keystore', truststore, '-storepass', pass])
}
