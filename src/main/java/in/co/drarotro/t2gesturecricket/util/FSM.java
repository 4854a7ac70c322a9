/*
 * Runs one round of play as an EasyFlow state machine that calls a GestureActivity back as each
 * state is entered. The activity travels in a FlowContext passed to start and to each trigger, and
 * every entry handler reaches it through context.activity. A round goes NOT_READY, READY, PITCH,
 * EVAL, GAME_STATE; from GAME_STATE, GRAB starts another round, DROP returns to NOT_READY and DONE
 * ends the flow in EXIT.
 */
package in.co.drarotro.t2gesturecricket.util;

import au.com.ds.ef.EasyFlow;
import au.com.ds.ef.EventEnum;
import au.com.ds.ef.FlowBuilder;
import au.com.ds.ef.StateEnum;
import au.com.ds.ef.call.ContextHandler;

import in.co.drarotro.cricketacademy.GestureActivity;

public class FSM 
{
	public enum States implements StateEnum 
	{
	        GAME_STATE, READY, NOT_READY, PITCH, EVAL, EXIT;
	}
	
	public enum Events implements EventEnum
	{
		GRAB, DROP, RUNUP_DELAY, STROKEPLAY_DELAY, EVAL_DELAY, DONE
	}
	
	private EasyFlow<FlowContext<GestureActivity>> flow;
	
	public FSM()
	{
		// initFlow has to run first, because bindFlow attaches handlers to the flow it builds.
		initFlow();
		bindFlow();
	}
	
	private void initFlow()
	{
		// Transitions: NOT_READY to READY on GRAB; READY to PITCH on RUNUP_DELAY, or back to
		// NOT_READY on DROP (the last builder, beside RUNUP_DELAY); PITCH to EVAL on
		// STROKEPLAY_DELAY; EVAL to GAME_STATE on EVAL_DELAY; GAME_STATE to READY on GRAB, to
		// NOT_READY on DROP, or finishing in EXIT on DONE. No DROP is defined in PITCH or EVAL.
		flow = FlowBuilder.from(States.NOT_READY).transit(
				FlowBuilder.on(Events.GRAB).to(States.READY).transit(
						FlowBuilder.on(Events.RUNUP_DELAY).to(States.PITCH).transit(
								FlowBuilder.on(Events.STROKEPLAY_DELAY).to(States.EVAL).transit(
										FlowBuilder.on(Events.EVAL_DELAY).to(States.GAME_STATE).transit(
												FlowBuilder.on(Events.GRAB).to(States.READY),
												FlowBuilder.on(Events.DROP).to(States.NOT_READY),
												FlowBuilder.on(Events.DONE).finish(States.EXIT)
												)
										)
								),
						FlowBuilder.on(Events.DROP).to(States.NOT_READY)
						)
				);
	}
	
	/**
	 * Entry handlers map each state to one activity callback: READY to onReady, NOT_READY to
	 * onNotReady, PITCH to onBowl, EVAL to onShotComplete, GAME_STATE to onShotEvalComplete and
	 * EXIT to onExit; every leave handler is empty.
	 */
	private void bindFlow()
	{
	    flow
	    .whenEnter(States.READY, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> context) throws Exception
	          {
	        	  context.activity.onReady();
	          }
	    })
	    .whenLeave(States.READY, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> ctx) throws Exception
	          {

	          }
	      });
		
		flow
	    .whenEnter(States.NOT_READY, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> context) throws Exception
	          {
	        	  context.activity.onNotReady();
	          }
	    })
	    .whenLeave(States.NOT_READY, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> ctx) throws Exception
	          {

	          }
	      });
		
		flow
	    .whenEnter(States.PITCH, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> context) throws Exception
	          {
	        	  context.activity.onBowl();
	          }
	    })
	    .whenLeave(States.PITCH, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> ctx) throws Exception
	          {

	          }
	      });
		
		flow
	    .whenEnter(States.EVAL, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> context) throws Exception
	          {
	        	  context.activity.onShotComplete();
	          }
	    })
	    .whenLeave(States.EVAL, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> ctx) throws Exception
	          {

	          }
	      });
		
		flow
	    .whenEnter(States.GAME_STATE, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> context) throws Exception
	          {
	        	  context.activity.onShotEvalComplete();
	          }
	    })
	    .whenLeave(States.GAME_STATE, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> ctx) throws Exception
	          {

	          }
	      });
		
		flow
	    .whenEnter(States.EXIT, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> context) throws Exception
	          {
	        	  context.activity.onExit();
	          }
	    })
	    .whenLeave(States.NOT_READY, new ContextHandler<FlowContext<GestureActivity>>()
	    {
	          @Override public void call(FlowContext<GestureActivity> ctx) throws Exception
	          {

	          }
	      });
	}
	
	public void start(FlowContext<GestureActivity> context)
	{
		flow.start(context);
	}
	
	/**
	 * Handlers read the activity from the context passed here.
	 */
	public void trigger(EventEnum event, FlowContext<GestureActivity> context)
	{
		flow.trigger(event, context);
	}
}
