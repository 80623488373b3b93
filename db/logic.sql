-- Logic database (kgame_logic). Every table and column the code reads or writes.
-- Times are DATETIME(3): the code writes java.sql.Timestamp (milliseconds, may be 0 = 1970-01-01)
-- and reads them back with getTimestamp; DATETIME keeps the value as written, without time-zone
-- conversion and without TIMESTAMP's 1970-01-01 00:00:01 lower bound.
-- Key indexes follow the HandlerSocket index names (db/hs-index.properties):
-- ids_<table> = PRIMARY, ids_<table>_<column> = idx_<column>.

CREATE TABLE player_role (
  role_id               BIGINT       NOT NULL,
  role_name             VARCHAR(64)  NOT NULL,
  player_id             BIGINT       NOT NULL,
  type                  INT          NOT NULL DEFAULT 0,
  system_type           INT          NOT NULL DEFAULT 0,
  create_time           DATETIME(3)  NULL,
  last_join_game_time   DATETIME(3)  NULL,
  last_leave_game_time  DATETIME(3)  NULL,
  join_game_count       INT          NOT NULL DEFAULT 0,
  join_game_total_time  BIGINT       NOT NULL DEFAULT 0,
  attribute             TEXT         NULL,
  role_level            INT          NOT NULL DEFAULT 1,
  promo_id              INT          NOT NULL DEFAULT 0,
  parent_promo_id       INT          NOT NULL DEFAULT 0,
  status                TINYINT      NOT NULL DEFAULT 0,
  status_change_time    DATETIME(3)  NULL,
  PRIMARY KEY (role_id),
  KEY idx_role_name (role_name),
  KEY idx_player_id (player_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE player_role_ca_ext (
  id         BIGINT NOT NULL,
  role_id    BIGINT NOT NULL,
  type       INT    NOT NULL DEFAULT 0,
  attribute  TEXT   NULL,
  PRIMARY KEY (id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE player_role_relationship (
  relationship_id  BIGINT      NOT NULL,
  role_id          BIGINT      NOT NULL,
  guest_id         BIGINT      NOT NULL,
  type             INT         NOT NULL DEFAULT 0,
  create_time      DATETIME(3) NULL,
  attribute        TEXT        NULL,
  PRIMARY KEY (relationship_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE item (
  item_id      BIGINT      NOT NULL,
  role_id      BIGINT      NOT NULL,
  code         VARCHAR(64) NULL,
  count        BIGINT      NOT NULL DEFAULT 0,
  pack_type    INT         NOT NULL DEFAULT 0,
  create_time  DATETIME(3) NULL,
  attribute    TEXT        NULL,
  UUID         VARCHAR(64) NULL,
  PRIMARY KEY (item_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE currency_account (
  account_id  BIGINT NOT NULL,
  role_id     BIGINT NOT NULL,
  type        INT    NOT NULL DEFAULT 0,
  balance     BIGINT NOT NULL DEFAULT 0,
  attribute   TEXT   NULL,
  PRIMARY KEY (account_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE pet (
  pet_id       BIGINT      NOT NULL,
  role_id      BIGINT      NOT NULL,
  name         VARCHAR(64) NULL,
  type         INT         NOT NULL DEFAULT 0,
  level        INT         NOT NULL DEFAULT 0,
  create_time  DATETIME(3) NULL,
  attribute    TEXT        NULL,
  UUID         VARCHAR(64) NULL,
  PRIMARY KEY (pet_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE mount (
  mount_id     BIGINT      NOT NULL,
  role_id      BIGINT      NOT NULL,
  type         INT         NOT NULL DEFAULT 0,
  create_time  DATETIME(3) NULL,
  attribute    TEXT        NULL,
  UUID         VARCHAR(64) NULL,
  PRIMARY KEY (mount_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE mission (
  mission_id   BIGINT NOT NULL,
  role_id      BIGINT NOT NULL,
  type         INT    NOT NULL DEFAULT 0,
  template_id  INT    NOT NULL DEFAULT 0,
  attribute    TEXT   NULL,
  PRIMARY KEY (mission_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE mission_complete_record (
  record_id  BIGINT NOT NULL,
  role_id    BIGINT NOT NULL,
  type       INT    NOT NULL DEFAULT 0,
  attribute  TEXT   NULL,
  PRIMARY KEY (record_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE level_record (
  record_id  BIGINT NOT NULL,
  role_id    BIGINT NOT NULL,
  type       INT    NOT NULL DEFAULT 0,
  attribute  TEXT   NULL,
  PRIMARY KEY (record_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE mail (
  mail_id      BIGINT       NOT NULL,
  role_id      BIGINT       NOT NULL,
  sender_id    BIGINT       NOT NULL DEFAULT 0,
  send_time    DATETIME(3)  NULL,
  type         INT          NOT NULL DEFAULT 0,
  isread       INT          NOT NULL DEFAULT 0,
  title        VARCHAR(255) NULL,
  content      TEXT         NULL,
  attachments  TEXT         NULL,
  attribute    TEXT         NULL,
  PRIMARY KEY (mail_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE skill (
  skill_id     BIGINT NOT NULL,
  role_id      BIGINT NOT NULL,
  type         INT    NOT NULL DEFAULT 0,
  template_id  INT    NOT NULL DEFAULT 0,
  attribute    TEXT   NULL,
  PRIMARY KEY (skill_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE data_set (
  set_id     BIGINT NOT NULL,
  role_id    BIGINT NOT NULL,
  type       INT    NOT NULL DEFAULT 0,
  attribute  TEXT   NULL,
  PRIMARY KEY (set_id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE gang (
  gang_id          BIGINT      NOT NULL,
  gang_name        VARCHAR(64) NULL,
  type             INT         NOT NULL DEFAULT 0,
  owner_role_id    BIGINT      NOT NULL DEFAULT 0,
  creater_role_id  BIGINT      NOT NULL DEFAULT 0,
  create_time      DATETIME(3) NULL,
  attribute        TEXT        NULL,
  PRIMARY KEY (gang_id),
  KEY idx_gang_name (gang_name)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE gang_member (
  member_id       BIGINT      NOT NULL,
  gang_id         BIGINT      NOT NULL,
  role_id         BIGINT      NOT NULL,
  join_gang_time  DATETIME(3) NULL,
  type            INT         NOT NULL DEFAULT 0,
  attribute       TEXT        NULL,
  PRIMARY KEY (member_id),
  KEY idx_gang_id (gang_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE gang_ca_ext (
  id         BIGINT NOT NULL,
  gang_id    BIGINT NOT NULL,
  type       INT    NOT NULL DEFAULT 0,
  attribute  TEXT   NULL,
  PRIMARY KEY (id),
  KEY idx_gang_id (gang_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- `rank` is quoted here; the project's "insert into rank(" is parsed as the RANK function by
-- MariaDB 10.11 and fails (select/update/delete on rank work).
CREATE TABLE `rank` (
  id          BIGINT NOT NULL,
  element_id  BIGINT NOT NULL,
  rank_id     INT    NOT NULL DEFAULT 0,
  rank_type   INT    NOT NULL DEFAULT 0,
  attribute   TEXT   NULL,
  PRIMARY KEY (id),
  KEY idx_rank_type (rank_type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE game_ext_data (
  id         BIGINT NOT NULL,
  db_type    INT    NOT NULL DEFAULT 0,
  ca_type    INT    NOT NULL DEFAULT 0,
  attribute  TEXT   NULL,
  PRIMARY KEY (id),
  KEY idx_db_type_ca_type (db_type, ca_type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Flow records (written by the sync task).

CREATE TABLE player_role_online_record (
  id               BIGINT      NOT NULL,
  player_id        BIGINT      NOT NULL,
  role_id          BIGINT      NOT NULL,
  vip_level        INT         NOT NULL DEFAULT 0,
  login_time       DATETIME(3) NULL,
  logout_time      DATETIME(3) NULL,
  online_time      BIGINT      NOT NULL DEFAULT 0,
  promo_id         INT         NOT NULL DEFAULT 0,
  parent_promo_id  INT         NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- The code never sets id for the next two (it is always 0): AUTO_INCREMENT turns 0 into a new id.
CREATE TABLE fun_point_consume_record (
  id               BIGINT      NOT NULL AUTO_INCREMENT,
  player_id        BIGINT      NOT NULL,
  role_id          BIGINT      NOT NULL,
  fun_type         INT         NOT NULL DEFAULT 0,
  consume_point    INT         NOT NULL DEFAULT 0,
  consume_time     DATETIME(3) NULL,
  promo_id         INT         NOT NULL DEFAULT 0,
  parent_promo_id  INT         NOT NULL DEFAULT 0,
  descr            TEXT        NULL,
  is_first         TINYINT     NOT NULL DEFAULT 0,
  PRIMARY KEY (id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE shop_point_consume_record (
  id               BIGINT      NOT NULL AUTO_INCREMENT,
  player_id        BIGINT      NOT NULL,
  role_id          BIGINT      NOT NULL,
  item_id          BIGINT      NOT NULL DEFAULT 0,
  code             VARCHAR(64) NULL,
  count            INT         NOT NULL DEFAULT 0,
  shop_type        INT         NOT NULL DEFAULT 0,
  consume_point    INT         NOT NULL DEFAULT 0,
  consume_time     DATETIME(3) NULL,
  promo_id         INT         NOT NULL DEFAULT 0,
  parent_promo_id  INT         NOT NULL DEFAULT 0,
  descr            TEXT        NULL,
  PRIMARY KEY (id),
  KEY idx_role_id (role_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Daily counters; date_id is the int day stamp the counters pass (dateValue).

CREATE TABLE game_role_occupation_record (
  date_id  INT     NOT NULL,
  type     TINYINT NOT NULL,
  count    INT     NOT NULL DEFAULT 0,
  PRIMARY KEY (date_id, type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE mission_complete_record_flow (
  date_id          INT NOT NULL,
  mission_temp_id  INT NOT NULL,
  count            INT NOT NULL DEFAULT 0,
  lv_count         INT NOT NULL DEFAULT 0,
  PRIMARY KEY (date_id, mission_temp_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE game_copper_increased_record (
  date_id          INT    NOT NULL,
  type             INT    NOT NULL DEFAULT 0,
  increased_count  BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (date_id, type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE game_copper_consume_record (
  date_id        INT    NOT NULL,
  type           INT    NOT NULL DEFAULT 0,
  consume_count  BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (date_id, type)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE vip_record (
  date_id   INT  NOT NULL,
  vip_info  TEXT NULL,
  PRIMARY KEY (date_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE role_lv_record (
  date_id     INT    NOT NULL,
  level       INT    NOT NULL,
  count       INT    NOT NULL DEFAULT 0,
  total_time  BIGINT NOT NULL DEFAULT 0,
  PRIMARY KEY (date_id, level)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE game_level_record (
  date_id        INT  NOT NULL,
  level_id       INT  NOT NULL,
  loss_count     INT  NOT NULL DEFAULT 0,
  complete_info  TEXT NULL,
  PRIMARY KEY (date_id, level_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- Written once per call (no existence check), so no unique key.
CREATE TABLE world_boss_record (
  date_id           INT  NOT NULL,
  total_role_count  INT  NOT NULL DEFAULT 0,
  first_count       INT  NOT NULL DEFAULT 0,
  second_count      INT  NOT NULL DEFAULT 0,
  kill_first        TEXT NULL,
  kill_second       TEXT NULL,
  KEY idx_date_id (date_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

-- One row per war, inserted by the sign-up counter and updated by war_id.
CREATE TABLE family_war_record (
  date_id     INT  NOT NULL,
  war_id      INT  NOT NULL,
  sign_count  INT  NOT NULL DEFAULT 0,
  t32_count   INT  NOT NULL DEFAULT 0,
  t16_count   INT  NOT NULL DEFAULT 0,
  t8_count    INT  NOT NULL DEFAULT 0,
  t4_count    INT  NOT NULL DEFAULT 0,
  t2_count    INT  NOT NULL DEFAULT 0,
  rank_info   TEXT NULL,
  KEY idx_war_id (war_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
