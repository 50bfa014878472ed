// ================================================================
// Objets
// ================================================================

public class C_Objet {
	
	
  // Definition de la localisation de l'objet
  // ================================================================ 
		
   private class C_Localization {
      /**
       * Together with end, this holds the object's interval; nothing here checks that start is not
       * after end.
       */
      double start; // Debut de l'objet
      double end;   // Fin de l'objet
   }

   // Atributs
   // ================================================================ 
	
   private C_Localization loc = new C_Localization();
   /**
    * Printed by print; a null label shows as "null" through string concatenation.
    */
   private String label;
		
   // Constructeur 1
   // ================================================================ 

   C_Objet(double s,double e, String l) { 
   	// The positions are stored exactly as given, with no ordering or range check.
   	loc.start=s;
    loc.end=e;
    label=l;
   }
  
   // Constructeur 2
   // ================================================================ 

   C_Objet(String l) { 
	// -1 at both ends marks that no position was given; setStart and setEnd can fill them in
	// later.
	loc.start=-1;
    loc.end=-1;
    label=l;
   }
   
   // Acces aux attributs
   // ================================================================ 
   
   public double getStart() { return loc.start; }
   /**
    * A label-only object reports -1.0 here until setEnd is called.
    */
   public double getEnd() { return loc.end; }
   public String getLabel() { return label; } 
   
   // Modification des attributs
   // ================================================================ 
   
   public void setStart(Double s) { loc.start=s; }
   /**
    * Like setStart, this takes a boxed Double that is unboxed on assignment, so a null argument
    * throws NullPointerException.
    */
   public void setEnd(Double e) { loc.end=e; }
   public void setLabel(String l) { label=l; }
   
   // Impression des attributs
   // ================================================================ 
   
   public void print() {
     // For label "A", start 1.0 and end 2.5, this prints "Objet : A", then lines ending "= 1.0"
     // and "= 2.5".
     System.out.println("Objet : "+label);
     System.out.println("     - loc.start = "+loc.start);
     System.out.println("     - loc.end   = "+loc.end);
   }
}
