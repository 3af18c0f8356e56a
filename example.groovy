/*
 * Opens SSH with host, port, user and password arguments, runs the fifth argument as a command,
 * prints results, then disconnects.
 */
import org.apache.log4j.BasicConfigurator
import ru.seldedor.net.ssh.ISshClient
import ru.seldedor.net.ssh.SshClientJcraftImpl

BasicConfigurator.configure()
ISshClient ssh = new SshClientJcraftImpl(args[0], args[1] as int, args[2], args[3])
println "openConnection: ${ssh.openConnection()}"
print ssh.executeCommand(args[4])
println "selectUser: ${ssh.selectUser()}"
ssh.closeConnection()
println "isConnected: ${ssh.isConnected()}"
