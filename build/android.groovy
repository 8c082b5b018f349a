// Android build steps Maven lacks: each AAR's classes.jar on the class paths, then R and the packaged
// resources made by aapt (v1, from Debian) for the app and for every library package.
import groovy.ant.AntBuilder
import groovy.xml.XmlSlurper
import org.apache.maven.artifact.handler.DefaultArtifactHandler

def target = new File(project.build.directory)
def ant = new AntBuilder()
ant.project.buildListeners.each { it.messageOutputLevel = 0 }
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'

def aars = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(target, "aars/${a.groupId}.${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) ant.unzip(src: a.file, dest: dir)
    def classes = new File(dir, 'classes.jar')
    if (!classes.exists()) ant.zip(destfile: classes, whenempty: 'create') { fileset(dir: dir, includes: 'none') }
    a.file = classes
    a.artifactHandler = jarHandler
    aars << dir
}

// aapt v1 reads the API 34 table; Debian's API 29 framework-res.apk is the fallback
def table = new File(target, 'framework-34.apk')
def tableDir = new File(target, 'framework-table')
if (!table.exists() && new File(tableDir, 'resources.arsc').exists()) {
    ant.zip(destfile: table, compress: false) { fileset(dir: tableDir, includes: 'resources.arsc,AndroidManifest.xml') }
}
if (!table.exists()) table = new File('/usr/share/android-framework-res/framework-res.apk')

// library res copies, rewritten where aapt v1 rejects newer syntax
def resCopies = new File(target, 'aar-res')
def packages = []
def resDirs = []
aars.sort { it.name }.each { dir ->
    def manifest = new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml'))
    def pkg = manifest.@package.text()
    if (pkg) packages << pkg
    def res = new File(dir, 'res')
    if (!res.isDirectory() || !res.list()) return
    def copy = new File(resCopies, dir.name)
    if (!copy.exists()) {
        ant.copy(todir: copy) { fileset(dir: res) }
        evaluate(new File(project.basedir, 'build/rewrite-res.groovy')).call(copy, new File(dir, 'R.txt'))
    }
    resDirs << copy
}

def gen = new File(project.properties['gen.dir'])
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(project.basedir, 'src/main/AndroidManifest.xml').path,
           '-I', table.path, '-S', new File(project.basedir, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['-J', gen.path, '-F', apk.path, '--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def out = new StringBuffer(), err = new StringBuffer()
proc.waitForProcessOutput(out, err)
if (proc.exitValue() != 0) throw new RuntimeException('aapt failed:\n' + err)
project.addCompileSourceRoot(gen.path)

// Robolectric (binary resource mode) finds the app's manifest and resources through this file
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${new File(project.basedir, 'src/main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${apk.path}\n" +
        "android_custom_package=com.ibofast.tv\n"
