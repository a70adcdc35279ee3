/*
 * Extracts the text between two marker strings with a character-by-character scan.
 * subStringStartIndex finds the end of the last occurrence of the opening marker,
 * subStringEndIndex finds the start of the last occurrence of the closing marker, and
 * subStringBetween cuts the text between them. Example: subStringBetween("id=42;", "id=", ";")
 * gets start 3 and end 5 and returns "42".
 */
package dravoto.schoolerp.vbgissurat.parent;

public class SubStringBetween
{
    /**
     * Throws StringIndexOutOfBoundsException when the end index comes before the start. For
     * example, "x;id=4" with "id=" and ";" gives start 5 and end 1. A marker that is not found
     * yields 0 for its index.
     */
    public static String subStringBetween(String mainString , String firstHalf , String secondHalf)
    {
        int indexOfFirstHalf = subStringStartIndex(mainString,firstHalf);
        int indexOfSecondHalf = subStringEndIndex(mainString,secondHalf);
        return mainString.substring(indexOfFirstHalf, indexOfSecondHalf);
    }
    /**
     * Every position whose character equals the marker's first character starts a comparison.
     * Matching characters are appended to firstHalfCheck, so it equals the marker only when all of
     * them match. A match stores the index just past it, and later matches overwrite earlier ones.
     * Returns 0 when nothing matches; an empty marker throws at charAt(0) on any non-empty text.
     */
    public static int subStringStartIndex(String mainString , String firstHalf)
    {
        int indexOfFirstHalf = 0;
        for(int i = 0 ; i < mainString.length() ; i++)
        {
            if(mainString.charAt(i) == firstHalf.charAt(0))
            {
                int index = i;
                String firstHalfCheck = "";
                for(int j = 0 ; j < firstHalf.length() ; j++)
                {
                    // Near the end of the text charAt throws; the catch skips that step without
                    // advancing index, which leaves the check too short to match.
                    try
                    {
                        if(mainString.charAt(index) == firstHalf.charAt(j))
                        {
                            firstHalfCheck = firstHalfCheck + mainString.charAt(index);
                        }
                        index++;
                    }
                    catch (Exception e) { }
                }
                if (firstHalfCheck.equals(firstHalf))
                { indexOfFirstHalf = index; }
            }
        }
        return indexOfFirstHalf;
    }
    public static int subStringEndIndex(String mainString , String secondHalf)
    {
        int indexOfSecondHalf = 0;
        for(int i = 0 ; i < mainString.length() ; i++)
        {
            if(mainString.charAt(i) == secondHalf.charAt(0))
            {
                int index = i;
                String secondHalfCheck = "";
                for(int j = 0 ; j < secondHalf.length() ; j++)
                {
                    try
                    {
                        if(mainString.charAt(index) == secondHalf.charAt(j))
                        {
                            secondHalfCheck = secondHalfCheck + mainString.charAt(index);
                        }
                        index++;
                    }
                    catch (Exception e) {}
                }
                if(secondHalfCheck.equals(secondHalf))
                {
                    // index is one past the match, so subtracting the marker length gives the
                    // match's start: ";" at 5 in "id=42;" gives 6 - 1 = 5.
                    indexOfSecondHalf = index - secondHalf.length();
                }
            }
        }
        return indexOfSecondHalf;
    }
}
