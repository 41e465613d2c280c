/*
 * SSH channel that runs one remote command. start first sends the session's setup requests, then
 * an exec request carrying the command bytes. If an input stream is attached, it starts a thread
 * that runs this channel. The error stream methods map onto the channel's extended data stream.
 */
package com.jcraft.jsch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ChannelExec extends ChannelSession {

  byte[] command=new byte[0];

  public void start() throws JSchException{
    try{
      sendRequests();
      Request request=new RequestExec(command);
      request.request(session, this);
    }
    catch(Exception e){
      // A JSchException is rethrown unchanged; any other failure is wrapped with the "ChannelExec"
      // message.
      if(e instanceof JSchException)
	throw (JSchException)e;
      throw new JSchException("ChannelExec", e);
    }
    // The I/O thread is started only when an input stream has been set.
    if(io.in!=null){
      thread=new Thread(this);
      thread.setName("Exec thread "+session.getHost());
      if(session.daemon_thread){
	thread.setDaemon(session.daemon_thread);
      }
      thread.start();
    }
  }

  public void setCommand(String command){
    // String.getBytes encodes with the platform's default charset.
    this.command=command.getBytes();
  }
  public void setCommand(byte[] command){
    this.command=command;
  }

  /**
   * The channel's input and output are wired to the session's own streams.
   */
  public void init() {
    io.setInputStream(session.in);
    io.setOutputStream(session.out);
  }

  public void setErrStream(OutputStream out){
    setExtOutputStream(out);
  }
  public void setErrStream(OutputStream out, boolean dontclose){
    setExtOutputStream(out, dontclose);
  }

  public InputStream getErrStream() throws IOException{
    return getExtInputStream();
  }

}
