package cip.accessories;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/*
 * Carries the user's answer to a Bluetooth confirmation back to the Accessories application:
 * the type of request (1 PBAP contacts, 2 pairing, 3 PBAP connect), the answer (1 yes), the
 * pairing request id and the device address. It also keeps the address of the last connected
 * smartphone.
 */
public class BtReturnProperty extends Property {
	/**
	 * The fields hold zero and empty strings until a stored value is read.
	 */
	private int returnValue = 0;
	private int returnType = 0;
	private int data1 = 0;
	private String data2 = "";
	private String lastConnectedMAC = "";

	public int getReturnValue() {
		return returnValue;
	}

	public void setReturnValue(int value) {
		returnValue = value;
	}

	public int getReturnType() {
		return returnType;
	}

	public void setReturnType(int type) {
		returnType = type;
	}

	public int getData1() {
		return data1;
	}

	public void setData1(int data) {
		data1 = data;
	}

	public String getData2() {
		return data2;
	}

	public void SetData2(String data) {
		data2 = data;
	}

	public String getLastConnectedMAC() {
		return lastConnectedMAC;
	}

	public void setLastConnectedMAC(String mac) {
		lastConnectedMAC = mac;
	}

	public int getClassVersion() {
		return 1;
	}

	public void writeAttributes(DataOutput out) throws IOException {
		// The order must match readAttributes. writeUTF throws on null, so the string fields must
		// stay non-null, and each encoded string must fit in 65535 bytes.
		out.writeInt(returnValue);
		out.writeInt(returnType);
		out.writeInt(data1);
		out.writeUTF(data2);
		out.writeUTF(lastConnectedMAC);
	}

	public void readAttributes(DataInput in) throws IOException, EOFException {
		// Fields are read back in the order writeAttributes wrote them.
		returnValue = in.readInt();
		returnType = in.readInt();
		data1 = in.readInt();
		data2 = in.readUTF();
		lastConnectedMAC = in.readUTF();
	}
}
