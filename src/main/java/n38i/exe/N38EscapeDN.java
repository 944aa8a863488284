/*
 * Puts a backslash before each of the characters " # + , ; < > and \ in a string. It works on the
 * string's platform-default bytes and copies them into a byte buffer that is reused across calls
 * and grows when needed. The buffer, indexes and growth count are instance fields, so calls on the
 * same instance share that state.
 */
package n38i.exe;

public class N38EscapeDN 
{

   private byte [] buffaux   = new byte [1024];
   private byte [] bufstrin  ;
   private int     maxaux    ;
   private int     i         ;
   private int     j         ;
   private int     maxbuf    = 1024;
   private int     veces     = 0;
   
   // Amplía el buffer auxiliar si no caben longact bytes
   private void ComprobarBuffer (int longact)
   {
      // Grows the buffer only when longact reaches maxbuf, adding 100 times the growth count and
      // keeping the first j bytes, so the size goes 1024, then 1124, then 1324.
      if (longact<maxbuf)return; 
      veces++;
      byte [] aux = new byte [maxbuf+veces*100];
      for (int k=0;k<j;k++)
         aux[k]=buffaux[k];
      maxbuf = aux.length;
      buffaux = new byte [maxbuf];
      for (int k=0;k<j;k++)
         buffaux[k]=aux[k];
      
   }
   

   public String Convertir(String strin)
   {
      if (strin==null) return null;
      bufstrin=strin.getBytes();    
      maxaux=bufstrin.length;
      // Restarts the write index at zero on each call; the result is built from only the first j
      // bytes, so leftovers from earlier calls are ignored.
      j = 0;
      for(i=0;i<maxaux; i++) 
      {
            switch(bufstrin[i]) 
            {
      
            case 34://"
            case 35://#
            case 43:// +
            case 44:// ,                        
            case 59:// ;
            case 60:// <
            case 62:// >
            case 92: // \
               // Reserves room for two bytes, the backslash and the original byte, so "a,b" comes
               // out as a\,b.
               ComprobarBuffer (j+2); 
               buffaux[j++] = 92;
               buffaux[j++] = bufstrin[i];
               break; 
            default :
               ComprobarBuffer (j+1);
               buffaux[j++] = bufstrin[i];
               break;
                       
            }               
      }
      return new String (buffaux,0,j);
   }
   
}
