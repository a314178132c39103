package com.rennerix.common.util;

import java.util.Comparator;

/**
 * 
 * Note: this class has a natural ordering that is 
 * inconsistent with equals.
 * @see java.util.Comparator
 */
public final class ConfigComparator implements Comparator<String> {
    /**
     *  key of the class
     */
   private final String classId = "123asd456qwe789zxc.1.5.0.0";
    /**
     * compare
     * @param string1 String
     * @param string2 String
     * @return int
     * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
     * @see java.lang.String#compareTo
     */
    public int compare( String string1, String string2 )
    {
    	// The parameters are typed String, so this test fails only for null, and null ends in the
    	// ClassCastException below.
    	if( string1 instanceof String &&  string2 instanceof String) {
    	try {
                // When the text up to the last dot matches and the last segment is an integer,
                // that segment is compared as a number. For "a.b.x.10" against "a.b.x.2", 10 > 2,
                // where plain text order would put "10" first.
                Integer suffix1 = Integer.valueOf(string1.substring(string1.lastIndexOf(".")+1));
                Integer suffix2 = Integer.valueOf(string2.substring(string2.lastIndexOf(".")+1));
                String substring1 = string1.substring(0,string1.lastIndexOf("."));
                String substring2 = string2.substring(0,string2.lastIndexOf("."));
                if(substring1.equals(substring2)) {
                    int intComparing = suffix1.compareTo(suffix2);
                    if(intComparing != 0) {
            			    return intComparing;
                    }
     		}
        } catch (Exception ex) {};
             
            return string1.compareTo(string2);
        } else {
            throw new ClassCastException(
                "ConfigComparator is able to compare only String type.");
        }
    }

    /**
     * Two comparators are equal if the argument is not null,
     * is a ConfigComparator and has the same class key.
     */    
    @Override
    public boolean equals( Object obj )
    {
      if( obj != null
      && obj.getClass().getName().equals(this.getClass().getName())
      && obj instanceof ConfigComparator)
      {
            // Both sides hold the same string constant, so any two ConfigComparator instances are
            // equal.
            if ( this.classId == ((ConfigComparator)obj).classId )
            {
              return true;
            }
      }
      return false;
    }
    /**
     * tests
     * @param args String[]
     */
    public static void main(String[] args) {
        ConfigComparator conCom = new ConfigComparator();

        // The first pair has no numeric suffix and uses text order. The third pair differs
        // before the suffix, so it uses text order too.
        System.out.println(conCom.compare("class.prefix.thesame" ,
                                          "class.prefix.asame"   ));

        System.out.println(conCom.compare("class.prefix.thesame.1" ,
                                          "class.prefix.asame.1"   ));

        System.out.println(conCom.compare("class.prefix.thesame.1" ,
                                          "class.prefix.asame.2"   ));

        System.out.println(conCom.compare("class.prefix.thesame.1" ,
                                          "class.aprefix.asame.2"   ));

    }
    
}
