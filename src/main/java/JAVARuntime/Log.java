/*
 * Holds an engine console log entry with a title, tag, message, link, quantity and color, exposing
 * each field to scripts for reading and writing. The convenience constructors fill the engine
 * log's leading text arguments from the title, tag and message they receive. Only the
 * four-argument constructor adds a color, taken as the Color's inner value.
 */
package JAVARuntime;

public class Log {
    public com.valrerix.liteengine.Core.Components.Console.Log log;

    public Log(com.valrerix.liteengine.Core.Components.Console.Log log) {
        this.log = log;
    }
    public Log(){
        log = new com.valrerix.liteengine.Core.Components.Console.Log();
    }

    /**
     * With only a message, the tag is passed to the engine as null, while the tagged constructors
     * pass the tag they are given.
     */
    public Log(String message){
        log = new com.valrerix.liteengine.Core.Components.Console.Log("",null,message,"");
    }

    public Log(String tag, String message){
        log = new com.valrerix.liteengine.Core.Components.Console.Log("",tag,message,"");
    }

    public Log(String tittle, String tag, String message){
        log = new com.valrerix.liteengine.Core.Components.Console.Log(tittle,tag,message,"");
    }
    /**
     * The Color argument is dereferenced for its inner value, so passing null throws
     * NullPointerException.
     */
    public Log(String tittle, String tag, String message, Color color){
        log = new com.valrerix.liteengine.Core.Components.Console.Log(tittle,tag,message,"",color.colorINT);
    }

    public String getTittle(){
        return log.tittle;
    }
    public void setTittle(String string){
        log.tittle = string;
    }
    public String getMessage(){
        return log.message;
    }
    public void setMessage(String string){
        log.message = string;
    }
    public String getTag(){
        return log.tag;
    }
    public void setTag(String string){
        log.tag = string;
    }
    public String getLink(){
        return log.link;
    }
    public void setLink(String string){
        log.link = string;
    }
    /**
     * Quantity is a plain int field with no range check here.
     */
    public int getQuantity(){
        return log.quantity;
    }
    public void setQuantity(int quantity){
        log.quantity = quantity;
    }
    /**
     * Converts the engine color to a new script Color on each call.
     */
    public Color getColor(){
        return log.color.toJAVARuntime();
    }
    public void setColor(Color color){
        log.color = color.colorINT;
    }
}
