/*
 * Password-authenticated SSH client built on JSch that runs remote commands over exec channels and
 * returns their standard output as text. The constructor prepares one session, openConnection
 * connects it with timeOut, and executeCommand opens a new exec channel on that session for each
 * call. Connecting must therefore come before commands, and closeConnection ends the session.
 * Errors are logged, not thrown.
 */
package ru.seldedor.net.ssh

import com.jcraft.jsch.Channel
import com.jcraft.jsch.ChannelExec
import com.jcraft.jsch.JSch
import com.jcraft.jsch.JSchException
import com.jcraft.jsch.Session

import org.apache.log4j.Logger

class SshClientJcraftImpl implements ISshClient {
    private static final Logger logger = Logger.getLogger(SshClientJcraftImpl.class)

    int timeOut
    private Session session
    private JSch jsch

    SshClientJcraftImpl(String host, int port, String userName, String password) {
        jsch = new JSch()
        try {
            session = jsch.getSession(userName, host, port)
            session.setPassword(password)

            jsch.setKnownHosts("~/.ssh/known_hosts")
            // The host key must already be in the known-hosts file, or connecting fails.
            session.setConfig("StrictHostKeyChecking", "yes")
        } catch (JSchException e) {
            logger.error(e)
        }
    }

    boolean openConnection() {
        try {
            session.connect(timeOut)
            return true
        } catch (JSchException e) {
            logger.error(e)
        }
        return false
    }

    void closeConnection() {
        session.disconnect()
    }

    boolean isConnected() {
        session.isConnected()
    }

    String executeCommand(String command) {
        String execResult = ""
        Channel channel
        try {

            channel = session.openChannel("exec")
            ((ChannelExec) channel).setCommand(command)

            channel.connect()
            def reader = channel.getInputStream()
            // Every output line gets CRLF appended, so output "root" becomes "root\r\n"; an error
            // before any output leaves the empty string.
            reader.eachLine { execResult += (it + "\r\n") }
        } catch (IOException ioe) {
            logger.error(ioe.getMessage())
        } catch (JSchException jsche) {
            logger.error(jsche.getMessage())
        } finally {
            if (channel) {
                channel.disconnect()
            }
        }

        return execResult
    }

    String selectUser() {
        // trim removes the CRLF that executeCommand appends.
        return executeCommand("whoami").trim()
    }
}
