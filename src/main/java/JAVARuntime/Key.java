/*
 * Holds an engine input key with public pressed, down and up flags and a name; every accessor
 * reads or writes the engine object directly.
 */
package JAVARuntime;

public class Key {
    public com.valrerix.liteengine.Engines.Input.VOS.Key key;

    public Key(com.valrerix.liteengine.Engines.Input.VOS.Key key) {
        this.key = key;
    }

    /**
     * Both constructors that build their own engine key pass false as its second argument.
     */
    public Key(){
        key = new com.valrerix.liteengine.Engines.Input.VOS.Key("",false);
    }

    public Key(String name){
        key = new com.valrerix.liteengine.Engines.Input.VOS.Key(name,false);
    }
    public boolean isPressed(){
        return key.pressed;
    }
    public void setPressed(boolean pressed){
        key.pressed = pressed;
    }
    public boolean isDown(){
        return key.down;
    }
    public void setDown(boolean down){
        key.down = down;
    }
    public boolean isUp(){
        return key.up;
    }
    public void setUp(boolean up){
        key.up = up;
    }

    /**
     * The name is read and written through the engine key's getKey and setKey.
     */
    public String getName(){
        return key.getKey();
    }
    public void setName(String name){
        key.setKey(name);
    }

}
