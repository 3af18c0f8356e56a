/*
 * SSH client contract: connect, disconnect, run commands, query the remote user.
 */
package ru.seldedor.net.ssh

interface ISshClient {

    boolean openConnection()

    void closeConnection()

    boolean isConnected()

    String executeCommand(String command)

    String selectUser()
}
