// Stand-in for the host framework's dec.DECTag (the host is not in this repository).
package dec;

/**
 * Un tag al declaratiei: numele, id-ul si de cate ori poate aparea.
 */
public class DECTag {
	final String _nume;
	final int _id;
	final int _min;
	final int _max;

	public DECTag(String nume, int id, int min, int max, boolean flag) {
		_nume = nume;
		_id = id;
		_min = min;
		_max = max;
	}
}
