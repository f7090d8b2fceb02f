package cip.prt;

// Interface to be implemented by the remote PRT implementation.

public interface RemotePrtIF {

 /**
  * Set the local PRT instance to remote world.
  *
  **/
 public void setLocalProxy(ProblemReportingTool local);

 /**
  * Ask remote PRT to generate one PRT file.
  *
  **/
 public void requestPrt();

}
