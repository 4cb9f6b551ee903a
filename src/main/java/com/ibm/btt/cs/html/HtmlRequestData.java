/*
 * Holds the state of one HTML-channel request: its channel context, server operation, an
 * in-process semaphore, a completion time, and flags for whether it was answered or first
 * finished. It also counts pending requests and keeps the semaphores of waiting requests. Adding a
 * later request or finishing one signals every waiting semaphore and empties the list.
 */
package com.ibm.btt.cs.html;

import com.ibm.btt.base.BTTServerOperation;
import com.ibm.btt.base.Semaphore;
import com.ibm.btt.clientserver.ChannelContext;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * The data of a request in the html platform.
 * It contains the request data and a flag
 * indicating if the request was already answered.
 */

public class HtmlRequestData implements Serializable {
  public static final String COPYRIGHT =
	"Acme(R) Multichannel Bank Transformation Toolkit Source Materials "
		+ "Copyright(C) 2006 - 2017 Acme Corp. - All Rights Reserved "
		+ "Highly Confidential Material - All Rights Reserved "
		+ "THE INFORMATION CONTAINED HEREIN CONSTITUTES AN UNPUBLISHED WORK OF ACME CORP. "
		+ "ALL RIGHTS RESERVED. NO MATERIAL FROM THIS WORK MAY BE REPRINTED, COPIED, OR EXTRACTED "
		+ "WITHOUT WRITTEN PERMISSION OF ACME CORP. "
		+ "555-010-0100 ";
		
  private static final long serialVersionUID = 222084061668556013L;
		
  public ChannelContext channelContext;
  public BTTServerOperation operation;
  public Semaphore operInProcessSem;
  public Date operCompleteTime;
  public boolean answered = false;
  public boolean firstFinished = false;
  public Exception firstException = null;
  
  /*
   * Number of pending requests; the waiting threads are signalled when
   * another request arrives or a request finishes.
   */
  private int totalCounter = 0;
  /**
   * Also serves as the lock for totalCounter, so the counter and this list change together;
   * isReqTimeout uses the object's own monitor instead.
   */
  private Vector<Semaphore> waitingThread = new Vector<Semaphore>();
  
  private boolean isReqTimeout = false;
  
  public synchronized boolean isReqTimeout() {
    return isReqTimeout;
  }

  public synchronized void setReqTimeout(boolean isReqTimeout) {
    this.isReqTimeout = isReqTimeout;
  }

  public HtmlRequestData(ChannelContext channelContext, BTTServerOperation operation) {
    this.channelContext = channelContext;
    this.operation = operation;
    this.operInProcessSem = new Semaphore();
    this.operCompleteTime = null;
  }
  
  /**
   * Unlike the other constructor, this one shares a caller-supplied semaphore rather than creating
   * a new one.
   */
  public HtmlRequestData(ChannelContext channelContext, BTTServerOperation operation, Semaphore sem) {
    this.channelContext = channelContext;
    this.operation = operation;
    this.operInProcessSem = sem;
    this.operCompleteTime = null;
  }
  
  public int getCounter() {
    synchronized(waitingThread) {
      return totalCounter;  
    }
  }
  
  /**
   * A first request is only counted and never registered as waiting. For example, with the counter
   * at 1 and semaphore A waiting, a later request B raises the counter to 2, signals A, and leaves
   * only B in the list.
   */
  public void addToCounter(Semaphore requestSem, boolean firstRequest) {
    synchronized(waitingThread) {
      totalCounter ++;
      if (firstRequest) {
        return;
      }
      if (waitingThread.size() > 0) {
        for (int i = 0; i < waitingThread.size(); i ++) {
          Semaphore sem = (Semaphore)waitingThread.get(i);
          sem.signalOn(); // wake up the waiting thread
        }
        waitingThread.removeAllElements();
      }
      waitingThread.add(requestSem);
    }
  }
  
  /**
   * Always decrements the counter. Waiters are signalled and cleared only when requestFinised is
   * true; otherwise they stay registered.
   */
  public void removeFromCounter(boolean requestFinised) {
    synchronized(waitingThread) {
      totalCounter --;
      if (requestFinised && waitingThread.size() > 0) {
        for (int i = 0; i < waitingThread.size(); i ++) {
          Semaphore sem = (Semaphore)waitingThread.get(i);
          sem.signalOn();
        }
        waitingThread.removeAllElements();
      }
    }
  }
}
