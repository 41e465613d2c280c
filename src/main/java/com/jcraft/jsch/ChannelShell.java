/*
 * SSH channel that opens an interactive shell. It sets pty to true on construction, before any
 * request is sent. start then sends the setup requests and a shell request, and it starts the I/O
 * thread only when an input stream is attached.
 */
package com.jcraft.jsch;

public class ChannelShell extends ChannelSession {

  ChannelShell(){
    super();
    pty=true;
  }

  @Override
  public void start() throws JSchException{
    try{
      sendRequests();
      Request request=new RequestShell();
      request.request(session, this);
    }
    catch(Exception e){
      // A JSchException is rethrown unchanged; any other failure is wrapped with the
      // "ChannelShell" message.
      if(e instanceof JSchException)
	throw (JSchException)e;
      throw new JSchException("ChannelShell", e);
    }
    if(io.in!=null){
      thread=new Thread(this);
      thread.setName("Shell for "+session.host);
      if(session.daemon_thread){
	thread.setDaemon(session.daemon_thread);
      }
      thread.start();
    }
  }

  @Override
  public void init() {
    io.setInputStream(session.in);
    io.setOutputStream(session.out);
  }
}
