package ad.julian.configregistry

import ad.julian.configregistry.mccommon.mccommons.helper.zipDirectory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.net.URI
import java.util.Properties
import org.gaul.s3proxy.AuthenticationType
import org.gaul.s3proxy.S3Proxy
import org.jclouds.ContextBuilder
import org.jclouds.blobstore.BlobStoreContext
import stubs.server.StubServer

/** S3Proxy in process on a free loopback port; its bucket `worlds` is the folder registry/worlds. */
object Registry {
    val url: String by lazy {
        val properties = Properties().apply { setProperty("jclouds.filesystem.basedir", "registry") }
        val blobStore = ContextBuilder.newBuilder("filesystem").overrides(properties)
            .build(BlobStoreContext::class.java).blobStore
        blobStore.createContainerInLocation(null, "worlds")
        val proxy = S3Proxy.builder().blobStore(blobStore).endpoint(URI.create("http://127.0.0.1:0"))
            .awsAuthentication(AuthenticationType.AWS_V2_OR_V4, "identity", "credential").build()
        proxy.start()
        while (proxy.state != "STARTED") Thread.sleep(10)
        "http://127.0.0.1:${proxy.port}"
    }
}

/**
 * The stand-in server started on a plugins folder holding this build as a jar, as plugin.yml joins it;
 * with a registry URL, config.yml points the plug-in at it first.
 */
class TestServer(plugins: String, registryUrl: String?, extraConfig: String = "") {
    private val output = ByteArrayOutputStream()
    val server: StubServer

    init {
        if (registryUrl != null) File("$plugins/ConfigRegistry/config.yml").apply {
            parentFile.mkdirs()
            writeText("minio:\n  url: $registryUrl\n  accessKey: identity\n  secretKey: credential\n$extraConfig")
        }
        zipDirectory(File("../classes"), File("$plugins/ConfigRegistry.jar"))
        server = StubServer(File(plugins), PrintStream(output, true))
    }

    /** What the server printed for this typed line. */
    fun type(line: String): String {
        output.reset()
        server.type(line)
        return output.toString()
    }

    fun printed() = output.toString()
}
