/*
 * One line of db/collectiblesDb, "number,file,name": the stage number that wins the collectible,
 * its image under graphics/collectibles/ and its name. A line that is not three fields with a whole
 * number first sets the static DbError, which InitializeState reads once the whole file is read.
 */
package com.dallaren.game.sprites;

public class DbEntity {
    public static boolean DbError = false;

    public int entityNumber;
    public String entityFile;
    public String entityName;

    public DbEntity(String line){
        String[] fields = line.split(",");
        if (fields.length != 3) {
            DbError = true;
            return;
        }
        try {
            entityNumber = Integer.parseInt(fields[0].trim());
        } catch (NumberFormatException e) {
            DbError = true;
            return;
        }
        entityFile = fields[1].trim();
        entityName = fields[2].trim();
    }

    public void dispose(){
        entityFile = null;
        entityName = null;
    }
}
