/*
 * Expands a text template with a small macro language: $name or ${path} inserts a value, $$ writes
 * one $, $if and $ifnot choose a braced block, $for repeats one per list element, $inc counts up
 * an Integer and $include "url" splices in another expanded template. instantiate walks the
 * template with the index cursor and hands each macro to expandMacro. Blocks and includes are
 * expanded by new engines that share the same DataProvider, so values set with putData are seen
 * across them.
 */
package de.bo.print.te;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TemplateEngine
{

   /**
    * Base for resolving include URLs; without one, includes resolve against "file:".
    */
   private URL document;
   
   private String template;

   private int index;

   private StringBuffer output;

   private DataProvider dataProvider;

   /**
    * @param document
    */
   public TemplateEngine(URL document)
   throws IOException {
      // Each byte read becomes one char, so the text is taken byte for byte with no charset
      // decoding.
      StringBuffer b = new StringBuffer(9999);
      BufferedInputStream in = (BufferedInputStream)document.getContent();
      int ch;
      while ((ch = in.read()) != -1) {
         b.append((char)ch);
      }
      in.close();
      template = b.toString();
      this.document = document;
   }
   
   public TemplateEngine(String template)
   {
      this.template = template;
      index = 0;
   }

   public TemplateEngine(String template, URL document)
   {
      this.template = template;
      index = 0;
      this.document = document;
   }

   public String instantiate(Object datasource)
   {
      return instantiate(new DataProvider(datasource));
   }

   /**
    * index and output are reset here, so one engine can be instantiated again with other data.
    * "$$" gives "$", "$ 5" stays "$ 5", and "$x" is replaced by the value of x.
    */
   public String instantiate(DataProvider dataProvider)
   {
      this.dataProvider = dataProvider;
      index = 0;
      output = new StringBuffer(template.length());
      while (!atEnd())
      {
         char ch = next();
         if (ch == '$')
         {
            if (atEnd())
               continue;
            if (peek() == '$')
            {
               output.append(next());
               continue;
            }
            if (peek() != '{' && !Character.isJavaIdentifierStart(peek()))
            {
               output.append(ch);
               continue;
            }
            expandMacro();
            continue;
         }
         output.append(ch);
      }
      return output.toString();
   }

   private boolean atEnd()
   {
      return index >= template.length();
   }

   private char next()
   {
      return template.charAt(index++);
   }

   private char peek()
   {
      return template.charAt(index);
   }

   private void skipSpaces()
   {
      for (; !atEnd() && Character.isWhitespace(peek()); index++);
   }

   /**
    * The braced form takes everything up to the closing brace, spaces included, then trims; the
    * plain form takes identifier characters and dots.
    */
   private String nextName()
   {
      skipSpaces();
      StringBuffer buffer = new StringBuffer(16);
      if (!atEnd() && peek() == '{')
      {
         index++;
         for (; !atEnd() && peek() != '}'; buffer.append(next()));
         index++;
      } else
      {
         for (; !atEnd() && (Character.isJavaIdentifierPart(peek()) || peek() == '.'); buffer.append(next()));
      }
      String name = buffer.toString().trim();
      // A trailing dot ends the sentence, not the path: "$sma." looks up sma and steps back so the
      // dot is copied as text.
      if (name.endsWith("."))
      {
         name = name.substring(0, name.length() - 1);
         index--;
      }
      return name;
   }

   /**
    * Returns the text inside balanced braces with the outer pair removed, so "{a{b}c}" yields
    * "a{b}c"; braces count even inside quotes or markup.
    */
   private String nextBlock()
   {
      skipSpaces();
      if (next() != '{')
         throw new RuntimeException("missing block");
      int level = 1;
      StringBuffer buffer = new StringBuffer(1024);
      while (!atEnd())
      {
         char ch = next();
         if (ch == '{')
            level++;
         else
            if (ch == '}' && --level == 0)
               break;
         buffer.append(ch);
      }

      return buffer.toString();
   }

   private String nextString() throws RuntimeException
   {
      skipSpaces();
      if (!atEnd() && next() != '"')
         throw new RuntimeException("missing string");
      StringBuffer buffer = new StringBuffer(256);
      if (!atEnd())
         for (char ch = next(); !atEnd() && ch != '"'; ch = next()) buffer.append(ch);

      return buffer.toString();
   }

   private void expandMacro() throws DataAccessException
   {
      String name = nextName();
      if (name.equals("if") || name.equals("ifnot"))
      {
         boolean condition = booleanValue(getData(nextName()));
         String block = nextBlock();
         // The XOR expands the block for if with a true condition and for ifnot with a false one.
         if (name.equals("ifnot") ^ condition) {
            expandBlock(block);
         }
      } else
        if (name.equals("for"))
      {
         String variable = nextName();
         if (!nextName().equals("in"))
            throw new RuntimeException("'in' expected");
         // listValue turns missing or non-list data into an empty list, so the block then runs
         // zero times.
         List values = listValue(getData(nextName()));
         String block = nextBlock();
         for (Iterator i = values.iterator(); i.hasNext();)
         {
            putData(variable, i.next());
            expandBlock(block);
         }

         // Afterwards the loop variable maps to null, so a later lookup of it yields null rather
         // than the last element.
         putData(variable, null);
      } else
      if (name.equals("inc"))
      {
         String variable = nextName();
         Object value = getData(variable);
         if (value == null)
            value = new Integer(0);
         // A missing counter starts at 0, so the first $inc sets it to 1; a stored value that is
         // not an Integer throws ClassCastException.
         putData(variable, new Integer(((Integer)value).intValue() + 1));
      } else
      if (name.equals("include"))
      {
          // resolve the include relative to this template's document
          String spec = nextString();
          URL context = null;
          URL doc = null;
          try
          {
             context = document==null ? new URL("file:") : document;
             doc = new URL(context,spec);
          }
          catch (MalformedURLException e)
          {
             throw new DataAccessException(
                e,
                "Could not include-file/incorrect url "
             );
          }
          try
          {
             // The included engine keeps doc as its document, so includes inside it resolve
             // relative to the included file.
             String includeTemplate =
                new TemplateEngine(doc).
                   instantiate(dataProvider);
             output.append(includeTemplate);
          }
          catch (IOException e)
          {
             throw new DataAccessException(
                e,
                "Could not instantiate include-file / file not found"
             );
          }

      }
      else
         output.append(getData(name));
   }

   private void expandBlock(String block)
   {
      TemplateEngine te = new TemplateEngine(block, document);
      output.append(te.instantiate(dataProvider));
   }

   protected Object getData(String name)
   {
      return dataProvider.getData(name);
   }

   protected void putData(String name, Object value)
   {
      dataProvider.putData(name, value);
   }

   /**
    * Empty strings, lists, maps and arrays, null and any other type count as false; numbers go
    * through intValue, so a Double of 0.5 is false.
    */
   protected boolean booleanValue(Object value)
   {
      if (value instanceof Boolean)
         return ((Boolean)value).booleanValue();
      if (value instanceof Number)
         return ((Number)value).intValue() != 0;
      if (value instanceof String)
         return ((String)value).length() > 0;
      if (value instanceof List)
         return ((List)value).size() > 0;
      if (value instanceof Map)
         return ((Map)value).size() > 0;
      if (value instanceof Object[])
         return ((Object[])value).length > 0;
      else
         return false;
   }

   /**
    * Arrays of any element type, primitives included, are copied into a new list through
    * reflection.
    */
   protected List listValue(Object value)
   {
      if (value instanceof List)
         return (List)value;
      if (value != null && value.getClass().isArray())
      {
         List l = new ArrayList();
         for (int i = 0; i < Array.getLength(value); i++)
            l.add(Array.get(value, i));

         return l;
      } else
      {
         return Collections.EMPTY_LIST;
      }
   }

   /**
    * $A.0 resolves through the List: no get0 or is0 method exists, so 0 is parsed and get(int) is
    * called; $B.x calls Point.getX, which returns a Double.
    */
   public static void main(String args[])
   {
      try
      {
         DataProvider s = new DataProvider(null);
         s.putData("sma", "Max");
         s.putData("c", Boolean.TRUE);
         List l = new ArrayList();
         l.add("1");
         l.add("2");
         l.add("4");
         s.putData("A", l);
         s.putData("B", new Point(10, 20));
         s.putData("name2","Erika Beispiel");
         System.out.println(new TemplateEngine("Hallo $sma. $if c {{<!--}-->XXX<!--{-->}<!--{-->}} $for var in A {{{{ {  `$var' } <!-- { -->   } <!--{--> } { <!-- } --> }}}}$A.0+$A.1+$A.2 = 13; $B.x/{ ${B.y} } ").instantiate(s));
         System.out.println("finished.");
      }
      catch (DataAccessException e)
      {
         System.out.println("Exception occurred: " + e.getMessage());
      }
   }

}
