/*
 * Tests the client against an in-process SSH server started once for the class, which accepts
 * password 'secret' and runs commands as local processes. Its host key is written to a temporary
 * known_hosts entry for '[localhost]:port', and user.home is pointed at that directory's parent.
 */
package ru.seldedor.net.ssh

import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.shell.ProcessShellCommandFactory
import org.junit.BeforeClass
import org.junit.Test

class SshClientJcraftImplTest {
    static SshServer server = SshServer.setUpDefaultServer()

    @BeforeClass
    static void startServer() {
        server.host = 'localhost'
        server.keyPairProvider = new SimpleGeneratorHostKeyProvider()
        server.passwordAuthenticator = { user, password, session -> password == 'secret' }
        server.commandFactory = new ProcessShellCommandFactory()
        server.start()
        File hosts = new File(File.createTempDir(), '.ssh/known_hosts')
        hosts.parentFile.mkdir()
        // Written after start, when the port and the generated host key are available.
        hosts.text = "[localhost]:$server.port ${PublicKeyEntry.toString(server.keyPairProvider.loadKeys(null)[0].public)}"
        System.setProperty('user.home', hosts.parentFile.parent)
    }

    static ISshClient client(String password, String host = 'localhost') {
        new SshClientJcraftImpl(host, server.port, 'tester', password)
    }

    @Test
    void opensRunsCommandAndCloses() {
        ISshClient ssh = client('secret')
        assert ssh.openConnection() && ssh.isConnected()
        // The command runs locally, and the assertion expects CRLF line endings.
        assert ssh.executeCommand('seq 2') == '1\r\n2\r\n'
        // Commands run as the JVM's OS user, not as 'tester'.
        assert ssh.selectUser() == System.getProperty('user.name')
        ssh.closeConnection()
        assert !ssh.isConnected() && ssh.executeCommand('seq 2') == ''
    }

    @Test
    void wrongPasswordOrUnknownHostKeyDoesNotConnect() {
        assert !client('wrong').openConnection()
        assert !client('secret', '127.0.0.1').openConnection()
    }
}
