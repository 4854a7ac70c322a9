/*
 * Extends EasyFlow's StatefulContext to carry the object, a GestureActivity in FSM, whose
 * callbacks the flow's handlers call.
 */
package in.co.drarotro.t2gesturecricket.util;

import au.com.ds.ef.StatefulContext;

public class FlowContext<T> extends StatefulContext
{
	public T activity;

	public FlowContext(T activity)
	{
		this.activity = activity;
	}
}
