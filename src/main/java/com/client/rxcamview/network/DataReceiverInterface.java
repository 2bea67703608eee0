/*
 * Callback pair for network message updates and per-channel view updates, each carrying a caller
 * context.
 */
package com.client.rxcamview.network;

public interface DataReceiverInterface
{
	public void update(int nSessionID, int nMsgID, int nMsgRpy, int nDataSeq, int nDataSize, long nContex);
	public void viewUpdate(int iChan, int mode, long nContex);
}
