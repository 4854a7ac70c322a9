package in.co.drarotro.t2gesturecricket.dtw;

/**
 * The template that GestureLibrary.findClostestMatch picked: its file name and its DTW cost.
 */
public class Match 
{
	private String name;
	private double cost;

	public Match(String name, double cost)
	{
		this.name = name;
		this.cost = cost;
	}

	public String getName()
	{
		return name;
	}

	public double getCost()
	{
		return cost;
	}
}
