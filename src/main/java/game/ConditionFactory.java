package game;

/**
 * This class produces instances of the Condition class.
 */
public final class ConditionFactory {
    
    /**
     * Produce a Condition object from a given type identifier
     * and an initialization string.
     * @param classID An identifier describing a condition.
     * @param initString A string used by conditions that
     * require initialization.
     * @return A Condition object initialized from initString.
     * @throws IllegalArgumentException if classID is not a valid type.
     */
	public static Condition create(int classID, String initString) {
		// Valid ids are 1, 3, 4, 5 and 6. Any other id, including 2, throws.
		switch (classID) {
		
		case 3:
			return new AlwaysCondition();
		
		case 4:
			return new NeverCondition();
		
		case 1:
			int number;
			try {
				// A null or non-numeric initString yields 0 rather than an exception.
				number = Integer.parseInt(initString);
			} catch (NumberFormatException e) {
				number = 0;
			}
			return new NumberCondition(number);
			
        case 5:
            // initString is passed through as given and may be null.
            return new TextCondition(initString);

        case 6:
            return new EmptyCondition();
			
		default:
			throw new IllegalArgumentException(
		       new StringBuffer("ConditionFactory.create(...): ")
			        .append("cannot create condition with invalid type ")
			        .append(classID).append(" .").toString());
		}
	}
	
}
