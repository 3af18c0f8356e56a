package ru.seldedor.net.ssh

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
    }

    static ISshClient client(String password) {
        new SshClientJcraftImpl('localhost', server.port, 'tester', password)
    }

    @Test
    void opensRunsCommandAndCloses() {
        ISshClient ssh = client('secret')
        assert ssh.openConnection() && ssh.isConnected()
        assert ssh.executeCommand('seq 2') == '1\r\n2\r\n'
        assert ssh.selectUser() == System.getProperty('user.name')
        ssh.closeConnection()
        assert !ssh.isConnected()
    }

    @Test
    void wrongPasswordDoesNotConnect() {
        assert !client('wrong').openConnection()
    }

    @Test
    void commandAfterCloseAnswersEmpty() {
        ISshClient ssh = client('secret')
        ssh.openConnection()
        ssh.closeConnection()
        assert ssh.executeCommand('seq 2') == ''
    }
}
